/*
 * Shows the contact screen: an underlined feedback link, the installed versionName, and a banner
 * ad. Tapping the link sends an ACTION_SEND plain-text intent to the feedback address, with the
 * version in the subject. The banner is requested only when the internet is available; otherwise
 * its container is hidden.
 */
package free.mobilerecharge.com;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppUtils;

public class ContactUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txtcontact));
        TextView txt_feedback = (TextView) findViewById(R.id.txt_feedback);
        SpannableString spanString = new SpannableString("Send us your Feedback");
        // The underline covers the whole string, from 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

        txt_feedback.setText(spanString);
        PackageInfo packageInfo = null;
        try {
            // This reads this app's own package info, which is the source of versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The value is final so the click listener can put it in the subject, as "Feedback Version
        // - " followed by versionName.
        final String version = packageInfo.versionName;

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("Version "+version);

                findViewById(R.id.txt_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback Version - " + version);
                    // The intent is started without a chooser. If no app handles ACTION_SEND, the
                    // exception is caught and the tap does nothing.
                    ContactUsActivity.this.startActivity(emailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
        BannerView adView = (BannerView) findViewById(R.id.adView);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.AdContainer1);

        if (AppUtils.isInternetAvailable(this)) {
            RewardApplication.getInstance().displayBanner(adView, bannerContainer);
        } else
            bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returning true marks Up as handled, so super is not called.
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

}
