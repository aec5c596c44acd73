/*
 * Shows one RechargeTransaction, passed in the intent extra "offer", inside an
 * OfferDetailFragment. On first creation it adds a new fragment built with that offer. After
 * re-creation it looks up the restored fragment that is currently visible and hands it the offer
 * again. The toolbar title is the offer's campaign name, and both the up arrow and the back image
 * close the screen.
 */
package free.mobilerecharge.com;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.recharge.OfferDetailFragment;

import java.util.List;

public class OfferDTODetailActivity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * Assigned only on first creation, when savedInstanceState is null.
     */
    FragmentManager fragmentManager;

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns the first fragment whose user-visible hint is true, cast to OfferDetailFragment, or
     * null if there is none. The cast assumes every visible fragment in this manager is of that
     * type.
     */
    public OfferDetailFragment getVisibleDetailFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getUserVisibleHint())
                return (OfferDetailFragment) fragment;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logError("*****Details_onCreate");
        setContentView(R.layout.activity_offerdto_detail);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        Bundle b = getIntent().getExtras();
        RechargeTransaction offer = null;
        // If the intent has no extras, offer stays null.
        if (b != null) {
            offer = (RechargeTransaction) b.getSerializable("offer");

            b.getBoolean("isVideo");
        }

        // With no offer, the screen is closed and a short toast is shown. finish only marks the
        // activity to close, so the rest of onCreate still runs.
        if (offer == null) {
            finish();
            Toast.makeText(this, "Invalid detail", Toast.LENGTH_SHORT).show();
        }
        // A fragment is added only on first creation. After re-creation, the fragment manager
        // restores the earlier one, and adding another here would stack a second fragment.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            OfferDetailFragment fragment = new OfferDetailFragment(offer);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmant_container, fragment);
            fragmentTransaction.commit();
        } else {
            // Gives the restored fragment the offer from the current intent extras.
            OfferDetailFragment listFragment = getVisibleDetailFragment();
            if (listFragment != null) {
                listFragment.setOffer(offer);
            }
        }

        // If the offer is null, getCampName throws. The catch prints the trace, and the screen
        // keeps its default title.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            setActionBarTitle(offer.getCampName());
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The back image in the layout closes the screen, just like the up arrow.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppLogger.logError("*****Details_onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }


}
