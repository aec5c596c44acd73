/*
 * Shows the user's points balance and two tabbed pages of wallet history. onCreate shows the
 * cached points and starts a history fetch through loadBalance. onResponse then stores the
 * returned RechargeData in walletData and calls setupPager. The first successful response builds
 * the pager adapter. Each later one pushes the new walletData to the pages through the adapter's
 * observable. The activity listens on event channel 4 from onCreate until onDestroy, and event 56
 * starts the whole fetch-and-refresh cycle again.
 */
package free.mobilerecharge.com;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.PagerSlidingTabStrip;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.events.EventListener;
import free.mobilerecharge.com.model.RechargeData;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.recharge.EarningsFragment;
import free.mobilerecharge.com.recharge.NotifyingObservable;
import free.mobilerecharge.com.recharge.SpendListFragment;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * Implements RechargeCallback to receive fetch results (onRequestStarted, onResponse, onError) and
 * EventListener to receive event bus notifications.
 */
public class MyWalletActivity extends BaseActivity implements RechargeCallback, EventListener {


    /**
     * Holds the last successful history response. It stays null until onResponse sees status "1",
     * and getItem and refreshObservers both read it.
     */
    RechargeData walletData;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    AppPreferences session;

    /**
     * The page shown when the adapter is first attached. Nothing shown here changes it, so the
     * pager opens on page 0, EARNINGS.
     */
    private int currentPage = 0;
    /**
     * Stays null until the first successful response. Once it is non-null, later responses refresh
     * the existing pages instead of building a new adapter.
     */
    WalletPagerAdapter pagerAdapter;


    /**
     * Shows the cached points first, then starts a fetch whose result arrives in
     * onResponse. Every call, including one from a balance event, starts a new fetch and
     * reloads the typeface from assets.
     */
    private void loadBalance() {
        TextView tvRupeeLeftDrawer = (TextView) findViewById(R.id.tvRupeeLeftDrawer);
        final Typeface yourTypeFace = Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf");
        tvRupeeLeftDrawer.setTypeface(yourTypeFace);
        // The amount shown comes from the session, not from the fetch started below, and nothing
        // in this class rewrites this text from a response.
        tvRupeeLeftDrawer.setText(getResources().getString(R.string.rs) + " " + session.getPoints());
        // The activity itself is the callback, so progress is shown in onRequestStarted and hidden
        // in onResponse or onError.
        new ApiClient(this).fetchUserHistory(session.getUid(), this);
    }

    private void registerEventListener() {
        // The listener stays registered until onDestroy, which must unregister from the same
        // channel number.
        EventBus.getInstance().getChannel(4).register(this, 1000);
    }

    private void setupPager() {
        // Only the first successful response reaches this branch; every later one takes the else
        // branch.
        if (pagerAdapter == null) {

            // getItem copies walletData into each new page, so walletData must already be set when
            // this runs. onResponse sets it just before calling setupPager.
            pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // currentPage is 0, so the first tab is selected.
            viewPager.setCurrentItem(currentPage);
            // There are only two pages, so a limit of 2 keeps both page fragments instantiated
            // while either one is shown.
            viewPager.setOffscreenPageLimit(2);
            tabStrip.setShouldExpand(true);
            // The tab strip takes its labels from the adapter's getPageTitle, so the adapter must
            // be set on the pager before this call.
            tabStrip.setViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);

        } else {

            // Existing pages get the new walletData through the observable. Their argument bundles
            // still hold the data from when they were created.
            pagerAdapter.refreshObservers();

        }

    }

    private void unregisterEventListener() {
        EventBus.getInstance().getChannel(4).unregister(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txtwallet));
        viewPager = (ViewPager) findViewById(R.id.vpPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.detail_tab_pager_strip);
        session = AppPreferences.getInstance(this);

        findViewById(R.id.rechargeRequestBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RewardApplication.getInstance().incrementClickCounter();
                Intent rechargeActivity = new Intent(MyWalletActivity.this, RechargeActivityNew.class);
                startActivity(rechargeActivity);
            }
        });


        // The fetch starts on every creation, including after re-creation, and before the event
        // listener is registered.
        loadBalance();
        registerEventListener();
        if (savedInstanceState != null) {
            getSelf().hideProgress();
        }

        BannerView mBannerView = (BannerView) findViewById(R.id.adView);

        LinearLayout mAdContainer = (LinearLayout) findViewById(R.id.AdContainer1);

        // The banner is requested only when a connection is available. Otherwise the whole ad
        // container is set to GONE so it takes no space.
        boolean isConnected = AppUtils.isInternetAvailable(this);
        if (isConnected) {
            RewardApplication.getInstance().displayBanner(mBannerView, mAdContainer);

        } else {
            mAdContainer.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, balance events no longer reach this destroyed activity.
        unregisterEventListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (id == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResponse(final ResponsePayload response, int requestCode) {
        // UI work is posted to the UI thread because the callback's thread isn't assumed.
        getSelf().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSelf().hideProgress();
                // Every response is cast to StatusResponse. With status "1", the same object is
                // used as RechargeData. With "0", the server's message is shown. Any other status,
                // or a null response, only hides the progress indicator.
                StatusResponse status = (StatusResponse) response;
                if (status != null && status.getStatus().equalsIgnoreCase("1")) {
                    walletData = (RechargeData) response;
                    setupPager();
                } else if (status != null && status.getStatus().equalsIgnoreCase("0")) {
                    AppUtils.showDialogWithOkButton(getSelf(), getSelf().getString(R.string.lbl_url_alert), status.getMessage(), false);
                }
            }
        });
    }

    @Override
    public void onRequestStarted() {
        getSelf().showProgress();
    }

    @Override
    public void onError(final ApiError error) {
        getSelf().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSelf().hideProgress();
                // code 2: no network connection
                if (error.getCode() == 2) {
                    AppUtils.showDialogWithOkButton(getSelf(), getSelf().getString(R.string.lbl_connection_failed_alert_title), getSelf().getString(R.string.error_msg_no_network), false);
                } else {
                    // Any error other than code 2 shows the error's own message under the generic
                    // alert title.
                    AppUtils.showDialogWithOkButton(getSelf(), getSelf().getString(R.string.lbl_url_alert), error.getMessage(), false);
                }
            }
        });
    }

    public MyWalletActivity getSelf() {
        return this;
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        AppLogger.logErrorWithTag("eventNotify", "HomeFragment: eventNotify eventType: " + eventType);
        // Only event 56 triggers an action; other event types are just logged. The method returns
        // 3 for every event type.
        switch (eventType) {
            // balance changed: reload it
            case 56:
                loadBalance();
                break;
        }
        return 3;
    }


    /**
     * Two fixed pages. Every fragment that getItem creates, or that the fragment manager restores
     * after the activity is re-created, registers on the observable, so refreshObservers reaches
     * each page built so far.
     */
    public class WalletPagerAdapter extends FragmentPagerAdapter {
        /**
         * Shared by both pages. refreshObservers passes walletData to every page registered here.
         */
        private Observable observers = new NotifyingObservable();

        /**
         * Must match the length of tabTitles and the cases in getItem. A larger count would reach
         * getItem's null default and index past the end of tabTitles.
         */
        private int pageCount = 2;
        String[] tabTitles = new String[]{"EARNINGS", "SPENDS"};

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return pageCount;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Both pages get the same walletData in their arguments under the key "data". Later
            // data arrives only through refreshObservers.
            switch (position) {
                case 0:
                    EarningsFragment earningFragment = new EarningsFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("data", walletData);
                    earningFragment.setArguments(bundle1);
                    return earningFragment;
                case 1:
                    SpendListFragment spendListFragment = new SpendListFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("data", walletData);
                    spendListFragment.setArguments(bundle2);
                    return spendListFragment;
                default:
                    // Not reached while pageCount is 2.
                    return null;
            }
        }

        // Registers each page, whether getItem built it or the fragment manager restored it.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            // The cast requires every page fragment to implement Observer.
            observers.addObserver((Observer) page);
            return page;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 maps to "EARNINGS" and position 1 to "SPENDS".
            return tabTitles[position];
        }


        public void refreshObservers() {
            if (observers != null) {
                // walletData is handed to each registered page as the update argument.
                observers.notifyObservers(walletData);
            }
        }
    }


}
