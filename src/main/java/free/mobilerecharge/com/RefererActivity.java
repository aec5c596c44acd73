/*
 * Presents the user's referral link and invite reward, and builds a list of share entries: one per
 * recognised app found installed, plus a generic entry that opens the system chooser. onCreate
 * wires up the toolbar, the views and the share list, then fills in the link and amount text. It
 * also shows or hides the banner depending on connectivity. A single click listener serves the
 * link view and every share entry, telling them apart by view id and by the tag each entry
 * carries. Every click also bumps the application's click counter, which feeds its ad frequency
 * check.
 */
package free.mobilerecharge.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.ShareHelper;
import free.mobilerecharge.com.controller.OfflineInfoManager;

public class RefererActivity extends BaseActivity {

    AppPreferences settings;
    String referralCode;
    TextView linkView, amountView;
    /**
     * Package ids are checked with AppUtils.isPackageInstalled. addShareButtons stores them as
     * view tags, and the click listener compares tags against facebookPackage and twitterPackage
     * to pick the message text.
     */
    String whatsappPackage = "com.whatsapp";
    String facebookPackage = "com.facebook.katana";
    String twitterPackage = "com.twitter.android";
    String wechatPackage = "com.tencent.mm";
    String googlePlusPackage = "com.google.android.apps.plus";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.screen_social_incent);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Refer and Earn");
        // initViews must run first because it assigns linkView and amountView, which the lines
        // below dereference.
        initViews();
        addShareButtons();
        // Re-reads the referral link that initViews already loaded into the same field; the click
        // listener builds every share message from this value.
        referralCode = AppPreferences.getInstance(this).getReferralLink();
        // The click listener only shares while linkView is VISIBLE, and this is the only line in
        // this class that makes it so, so share entries do nothing until onCreate reaches here.
        linkView.setVisibility(View.VISIBLE);
        linkView.setText(referralCode);
        // The second value is the invite count times five, computed as an int before string
        // concatenation because * binds tighter than +. An invite count of "10" gives the symbol
        // followed by 10 and the symbol followed by 50. A non-numeric count makes parseInt throw
        // here, during onCreate.
        amountView.setText(getString(R.string.txtInviteFrnd, AppConstants.currencySymbol + OfflineInfoManager.getInstance().getInfo().getConfig().getInviteCount(),
                AppConstants.currencySymbol + Integer.parseInt(OfflineInfoManager.getInstance().getInfo().getConfig().getInviteCount()) * 5));

        BannerView mAdView = (BannerView) findViewById(R.id.adView);
        LinearLayout AdContainer1 = (LinearLayout) findViewById(R.id.AdContainer1);
        // With no connection the whole ad container is collapsed. Otherwise the application
        // decides, and it shows the banner only for a Play Store install with the INMOBI ad type.
        if (AppUtils.isInternetAvailable(this))
            RewardApplication.getInstance().displayBanner(mAdView, AdContainer1);
        else
            AdContainer1.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the share list from scratch: removeAllViews at the start means a repeat call
     * replaces the entries rather than appending to them.
     */
    private void addShareButtons() {
        String prefix = getString(R.string.invite_frnd) + " ";
        LinearLayout llShareComponents = findViewById(R.id.llShareComponents);
        llShareComponents.removeAllViews();
        View itemLayout;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String subText = prefix;
        String title = "";
        int icon = 0;
        // The order of this array sets the order of entries on screen; apps that are not installed
        // are skipped with no placeholder.
        String[] packages = new String[]{whatsappPackage, facebookPackage, twitterPackage, wechatPackage, googlePlusPackage};
        // One share entry per installed app
        for (int i = 0; i < packages.length; i++) {
            if (AppUtils.isPackageInstalled(this, packages[i])) {
                itemLayout = inflater.inflate(R.layout.item_invite_friends, null);
                final TextView appName = (TextView) itemLayout.findViewById(R.id.tvAppName);
                final TextView tvSubText = (TextView) itemLayout.findViewById(R.id.tvSubText);
                final ImageView imgIcon = (ImageView) itemLayout.findViewById(R.id.imgIcon);
                // Every package in the array matches exactly one branch, so title and icon are
                // always reassigned and never carry over from the previous entry.
                if (packages[i].equals(whatsappPackage)) {
                    title = "WhatsApp";
                    icon = R.drawable.whatsapp;
                } else if (packages[i].equals(facebookPackage)) {
                    title = "Facebook";
                    icon = R.drawable.fb;
                } else if (packages[i].equals(twitterPackage)) {
                    title = "Twitter";
                    icon = R.drawable.twitter;
                } else if (packages[i].equals(wechatPackage)) {
                    title = "WeChat";
                    icon = R.drawable.wechat;
                } else if (packages[i].equals(googlePlusPackage)) {
                    title = "Google Plus";
                    icon = R.drawable.google_plus_icon;
                }
                if (icon != 0)
                    imgIcon.setBackgroundResource(icon);
                appName.setText(title);
                // The subtitle is the invite_frnd string, a space, then the app title.
                tvSubText.setText(subText + title);

                // The tag is the only link between the entry and the click listener, which reads
                // it back as the package to target.
                itemLayout.setTag(packages[i]);
                itemLayout.setOnClickListener(shareClickListener);
                llShareComponents.addView(itemLayout);
            }
        }
        // Generic entry that opens the system chooser
        itemLayout = inflater.inflate(R.layout.item_invite_friends, null);
        // This entry is added after the loop even when none of the listed apps are installed, so
        // the list always holds at least this one.
        final TextView appName = (TextView) itemLayout.findViewById(R.id.tvAppName);
        final TextView tvSubText = (TextView) itemLayout.findViewById(R.id.tvSubText);
        final ImageView imgIcon = (ImageView) itemLayout.findViewById(R.id.imgIcon);
        icon = R.drawable.share_invite;
        title = getString(R.string.share_frnd1);
        subText = getString(R.string.choose);
        imgIcon.setBackgroundResource(icon);
        appName.setText(title);
        tvSubText.setText(subText);
        // "other" is the value the click listener checks for to open an unrestricted chooser, so
        // it must not equal any package name in the array.
        itemLayout.setTag("other");
        itemLayout.setOnClickListener(shareClickListener);
        llShareComponents.addView(itemLayout);
    }

    /**
     * Loads preferences and finds the link and amount views. Clicking the link view copies the
     * link instead of sharing it, because the listener branches on its id.
     */
    private void initViews() {
        settings = AppPreferences.getInstance(this);
        referralCode = settings.getReferralLink();
        linkView = findViewById(R.id.tvReferrelLink);
        amountView = findViewById(R.id.txt_amount);
        linkView.setOnClickListener(shareClickListener);
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Counts every click here, copies included, toward the threshold that needToShowAd
            // compares against.
            RewardApplication.getInstance().incrementClickCounter();
            if (v.getId() == R.id.tvReferrelLink) {
                // Copy failures are caught and only printed, so a clipboard error leaves the
                // screen unchanged.
                try {
                    new ShareHelper().copyToClipboard(RefererActivity.this, linkView.getText().toString() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (linkView.getVisibility() == View.VISIBLE) {
                    String shareString = getString(R.string.share_text) +" - " + referralCode;
                    String packageName = (String) v.getTag();
                    // The facebookPackage and twitterPackage entries both use the
                    // share_text_twitter string plus a fixed hashtag line; other targets get
                    // share_text. Each message carries " - " followed by the referral code.
                    if (packageName.equals(facebookPackage)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // setPackage limits the chooser to that one app, so it can only offer the
                        // chosen target.
                        sendIntent.setPackage(packageName);
                        String fbContent = getString(R.string.share_text_twitter)+" - " + referralCode;
                        sendIntent.putExtra(Intent.EXTRA_TEXT, fbContent + "\n#Free Mobile Recharge #reward");
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    } else if (packageName.equals(twitterPackage)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage(packageName);
                        String twitterContent = getString(R.string.share_text_twitter)+" - " + referralCode;
                        sendIntent.putExtra(Intent.EXTRA_TEXT, twitterContent + "\n#Free Mobile Recharge #reward");
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    } else if (packageName.equals("other")) {
                        // The generic entry leaves the package unset, so every app that accepts
                        // text/plain is offered. It is also the only branch that adds a subject,
                        // the app name.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, shareString);
                        startActivity(Intent.createChooser(share, "Share with"));
                    } else {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage(packageName);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    }
                }
            }
        }
    };

    /**
     * Builds a non-cancelable dialog that only the Ok button closes. The detail string is
     * formatted with the raw invite count string, whereas the amount text in onCreate also
     * multiplies it by five.
     */
    public void onHowToWorkBtnClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RefererActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Recharge");
        builder.setMessage(getResources().getString(R.string.txtHowItWork_detail, OfflineInfoManager.getInstance().getInfo().getConfig().getInviteCount()));
        builder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity, returning to whatever lies beneath it on
        // the back stack instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
