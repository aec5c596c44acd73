/*
 * Runs the home screen of the rewards app: a drawer menu, a bottom bar that switches between two
 * list fragments, a wallet balance in the action bar and a check-in banner. Startup has two
 * stages: onCreate builds the views and either uses cached user info or fetches it, then
 * updateMenuVisibility applies the server config, starts ad and offerwall setup, creates or
 * recovers the fragments and handles launch extras. State is shared through the AppPreferences
 * instance, the OfflineInfoManager info and fields on RewardApplication. Balance and login events
 * arrive on EventBus channel 3, and a refreshed balance is announced on channel 4. onDestroy
 * releases the receiver, listeners and fragment stack, and on the first destroy it schedules the
 * check-in alarm.
 */
package free.mobilerecharge.com;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bribetra.sdk.BannerView;
import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import free.mobilerecharge.com.Utils.AdCloseListener;
import free.mobilerecharge.com.Utils.AnalyticsEvents;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.events.EventListener;
import free.mobilerecharge.com.recharge.OngoingListFragment;
import free.mobilerecharge.com.recharge.OfferListFragment;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.model.TextValue;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

import java.util.List;

import androidx.core.view.MenuItemCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Implements EventListener so eventNotify receives events from EventBus channel 3, and
 * AdCloseListener so ad state is set up again after each closed ad.
 */
public class MainActivity extends BaseActivity implements EventListener, AdCloseListener {

    /**
     * Preference wrapper that fetchUserDetails fills from the server and that the check-in,
     * rating, wallet and drawer logic read from.
     */
    private AppPreferences prefs;
    NavigationView navigationView;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    public CharSequence title;
    View headerView;
    /**
     * Kept because updateMenuVisibility can run later from a network callback and uses it to tell
     * a fresh start (create the fragments) from a re-creation (recover them from the fragment
     * manager).
     */
    Bundle savedState;
    /**
     * Set by the isAyetOpen launch extra. If the SDK balance is not ready yet,
     * userBalanceInitialized opens the offerwall later. It is cleared when the offerwall opens or
     * when SDK initialization fails.
     */
    private boolean pendingOfferwall;
    /**
     * True once the offerwall SDK has reported a balance. showOfferwall returns without opening
     * while it is false.
     */
    private boolean balanceReady;
    InstallReceiver installReceiver;
    TextView checkInText;
    /**
     * The fragment the bottom bar currently shows, which is the one hidden on the next switch.
     * After a re-creation it stays null until the first tap, and the bottom bar listener handles
     * that case.
     */
    Fragment currentFragment;
    FragmentManager fragmentManager;
    OngoingListFragment ongoingFragment;
    OfferListFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        prefs = AppPreferences.getInstance(this);

        RewardApplication.getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Any exception from these two calls is printed, and startup continues with the layout.
        try {

            com.bribetra.sdk.b.c.a(MainActivity.this);
            com.bribetra.sdk.b.b_2.a(MainActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_main_main);
        RewardApplication.isRunning = true;
        // Resets the click counter, last ad time and ad switch on the application singleton, so
        // each creation of this screen starts counting from zero.
        RewardApplication.getInstance().clickCount = 0;
        RewardApplication.getInstance().lastAdTime = 0L;
        RewardApplication.getInstance().adsEnabled = true;
        AppUtils.cancelNotifications(MainActivity.this);
        RewardApplication.isRunning = true;
        fragmentManager = getSupportFragmentManager();
        // Looked up now because updateMenuVisibility writes the reward amount into it and
        // updateCheckInVisibility starts its blink animation.
        checkInText = (TextView) findViewById(R.id.txt_checkin);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon in its own colors instead of a single tint.
        navigationView.setItemIconTintList(null);

        // Remember the header view so we can access the views inside it.
        headerView = navigationView.inflateHeaderView(R.layout.navigation_header);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        title = getTitle();
        // Both drawer hooks are empty, so the toggle only drives the hamburger icon and the open
        // or closed state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

            }
        };
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        // Posting defers syncState until the view has been laid out, so the icon matches the
        // drawer's real state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }

        });


        // Counts a click and opens the check-in screen. handleDeepLink triggers the same listener
        // through performClick.
        findViewById(R.id.ll_checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RewardApplication.getInstance().incrementClickCounter();
                Intent checkInIntent = new Intent(MainActivity.this, CheckInActivity.class);
                startActivity(checkInIntent);
            }
        });
        // With cached info that carries a config, the second setup stage runs at once. Otherwise
        // it waits for fetchUserDetails, which does nothing when offline or logged out, so in that
        // case the second stage does not run during this onCreate.
        if (OfflineInfoManager.getInstance().peekInfo() != null && OfflineInfoManager.getInstance().peekInfo().getConfig() != null) {
            updateMenuVisibility();

        } else {
            fetchUserDetails();
        }

        // On API 26 and above, the package-added receiver is registered at runtime. Below that,
        // installReceiver stays null, and onDestroy checks for null before unregistering.
        if (Build.VERSION.SDK_INT >= 26) {
            IntentFilter inFil = new IntentFilter();
            inFil.addAction("android.intent.action.PACKAGE_ADDED");
            inFil.addAction("android.intent.action.PACKAGE_INSTALL");
            inFil.addDataScheme("package");
            installReceiver = new InstallReceiver();
            registerReceiver(installReceiver, inFil);
        }

        // The item is addressed by position, so this depends on the order of the drawer menu
        // resource. It is shown only when gamezop_enable is set, because openGameZop uses that
        // value as the URL to open.
        if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getGameZopUrl())) {
            navigationView.getMenu().getItem(1).setVisible(true);
        } else {
            navigationView.getMenu().getItem(1).setVisible(false);
        }

        // Setup drawer view
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Each branch handles one drawer item. The home item only closes the
                        // drawer. Branches that show the no-network dialog return early, so the
                        // drawer stays open behind that dialog.
                        if (menuItem.getItemId() == R.id.nav_item_home) {

                        } else if (menuItem.getItemId() == R.id.nav_item_more_apps) {
                            RewardApplication.getInstance().incrementClickCounter();
                            openGameZop();

                        } else if (menuItem.getItemId() == R.id.nav_item_recharge_now) {
                            // Logged before the ad check, so every tap is counted whether or not
                            // an ad follows.
                            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.rechargeScreen, AnalyticsEvents.rechargeClick);
                            final Intent rechargeIntent = new Intent(MainActivity.this, RechargeActivityNew.class);
                            // An ad is shown only when all three conditions hold. The loading
                            // indicator stays up for AppConstants.adDelayMillis ms before the
                            // ad-wrapped start. The click counter is incremented only on the
                            // direct path.
                            if (RewardApplication.getInstance().isInterstitialReady(MainActivity.this) && !RewardApplication.getInstance().hasNoAdType() && RewardApplication.getInstance().needToShowAd()) {
                                // Shows the loading indicator for the fixed delay; the posted
                                // runnable then hides it and lets RewardApplication start the
                                // target screen with the ad.
                                showProgressDialog("Showing Ad...");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        RewardApplication.getInstance().startActivityWithAd(MainActivity.this, rechargeIntent, false);

                                    }
                                }, AppConstants.adDelayMillis);
                            } else {
                                RewardApplication.getInstance().incrementClickCounter();
                                startActivity(rechargeIntent);
                            }

                        } else if (menuItem.getItemId() == R.id.nav_item_refer) {
                            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.referAndEarn, AnalyticsEvents.referClick);
                            final Intent refferIntent = new Intent(MainActivity.this, RefererActivity.class);
                            // Same ad gate and delayed, ad-wrapped start as the recharge item,
                            // with the refer screen as the target.
                            if (RewardApplication.getInstance().isInterstitialReady(MainActivity.this) && !RewardApplication.getInstance().hasNoAdType() && RewardApplication.getInstance().needToShowAd()) {
                                showProgressDialog("Showing Ad...");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        RewardApplication.getInstance().startActivityWithAd(MainActivity.this, refferIntent, false);
                                    }
                                }, AppConstants.adDelayMillis);
                            } else {
                                RewardApplication.getInstance().incrementClickCounter();
                                startActivity(refferIntent);
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_wallpaper_leaderbord) {
                            // The leaderboard needs a connection. The ad check runs only after
                            // that check passes.
                            if (AppUtils.isInternetAvailable(MainActivity.this)) {
                                AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.leaderboard, AnalyticsEvents.leaderboardClick);
                                final Intent leaderBoard = new Intent(MainActivity.this, LeaderBoardActivity.class);
                                if (RewardApplication.getInstance().isInterstitialReady(MainActivity.this) && !RewardApplication.getInstance().hasNoAdType() && RewardApplication.getInstance().needToShowAd()) {
                                    showProgressDialog("Showing Ad...");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            RewardApplication.getInstance().startActivityWithAd(MainActivity.this, leaderBoard, false);
                                        }
                                    }, AppConstants.adDelayMillis);
                                } else {
                                    RewardApplication.getInstance().incrementClickCounter();
                                    startActivity(leaderBoard);
                                }

                            } else {
                                AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                                return true;
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_rate) {
                            RewardApplication.getInstance().incrementClickCounter();
                            // A rate popup value of "1" selects the rewarded prompt that names the
                            // money and the user id. Any other value uses the library rating
                            // dialog.
                            if (prefs.getRatePopup().equalsIgnoreCase("1")) {
                                showRateDialog();
                            } else {
                                showRatingDialog();
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_share) {
                            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.shareApp, AnalyticsEvents.shareClick);
                            RewardApplication.getInstance().incrementClickCounter();
                            shareApp();
                        } else if (menuItem.getItemId() == R.id.nav_item_privacy) {
                            // Privacy and terms open the same Termsactivity and differ only in the
                            // privacy extra: true here, false for terms. Both need a connection.
                            if (AppUtils.isInternetAvailable(MainActivity.this)) {
                                AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.terms, AnalyticsEvents.termsClick);
                                Intent intent = new Intent(MainActivity.this, Termsactivity.class);
                                intent.putExtra("privacy", true);
                                startActivity(intent);
                            } else {
                                AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                                return true;
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_term_condi) {
                            if (AppUtils.isInternetAvailable(MainActivity.this)) {
                                AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.termsCondition, AnalyticsEvents.termsConditionClick);
                                Intent intent = new Intent(MainActivity.this, Termsactivity.class);
                                intent.putExtra("privacy", false);
                                startActivity(intent);
                            } else {
                                AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                                return true;

                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_about) {
                            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.aboutUs, AnalyticsEvents.aboutClick);
                            // About opens ContactUsActivity with a fixed title extra and no
                            // connection check, and it counts a click.
                            Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                            intent.putExtra("title", "About Us");
                            RewardApplication.getInstance().incrementClickCounter();
                            startActivity(intent);
                        }
                        // Close the navigation drawer
                        drawerLayout.closeDrawers();
                        return true;
                    }
                });
        disableNavScrollbar(navigationView);

    }


    /**
     * Loads the user record only when online and logged in. Otherwise it returns with no callback,
     * and the second setup stage does not run.
     */
    private void fetchUserDetails() {
        if (AppUtils.isInternetAvailable(this)) {

            if (prefs.isLoggedIn()) {

                new ApiClient(MainActivity.this).fetchUserDetail(prefs.getUid(), new RechargeCallback() {


                    @Override
                    public void onResponse(ResponsePayload data, int requestId) {
                        // The payload is cast to StatusResponse for the status check and to
                        // LoginResponse for the fields, so this request has to deliver a
                        // LoginResponse. A status other than "1", like any error, finishes the
                        // activity.
                        final StatusResponse response = (StatusResponse) data;
                        if (response != null && response.getStatus().equalsIgnoreCase("1")) {

                            // The cached info is replaced first, because updateCheckInVisibility
                            // and updateMenuVisibility read the config and the check-in status
                            // from it.
                            OfflineInfoManager.getInstance().setInfo((LoginResponse) data);

                            prefs.setPoints(((LoginResponse) data).getPoints());
                            prefs.setCheckedString(((LoginResponse) data).getConfig().getCheckedString());
                            prefs.setUid(((LoginResponse) data).getUid());
                            prefs.setEmail(((LoginResponse) data).getEmail());
                            prefs.setMobile(((LoginResponse) data).getMobile());

                            // The picture path and the protocol are overwritten only when
                            // non-empty, so an earlier stored value survives a blank field.
                            if (!TextUtils.isEmpty(((LoginResponse) data).getPicPath())) {
                                prefs.setPicPath(((LoginResponse) data).getPicPath());
                            }
                            prefs.setReferralLink(((LoginResponse) data).getReferralLink());
                            // Both counts go through Integer.parseInt. A non-numeric value throws
                            // NumberFormatException inside this callback, before the screen
                            // updates below run.
                            prefs.setCheckedCount(Integer.parseInt(((LoginResponse) data).getCheckedCount()));
                            prefs.setCheckInEnable(((LoginResponse) data).getCheckInEnable());
                            prefs.setAdCount(Integer.parseInt(((LoginResponse) data).getConfig().getAdCount()));
                            prefs.setAdFlag(((LoginResponse) data).getConfig().getAdFlag());
                            prefs.setApplyPlaystore(((LoginResponse) data).getConfig().getApplyPlaystore());
                            prefs.setIsRandom(((LoginResponse) data).getConfig().getIsRandom());
                            prefs.setAdDisable(((LoginResponse) data).getConfig().getAdDisable());
                            prefs.setAdFreqCount(((LoginResponse) data).getAdFreqCount());
                            prefs.setAdFreqTime(((LoginResponse) data).getAdFreqTime());

                            if (!TextUtils.isEmpty(((LoginResponse) data).getConfig().getProtocol())) {
                                prefs.setProtocol(((LoginResponse) data).getConfig().getProtocol());
                            }

                            // Runs after the prefs are written, because both methods read the
                            // check-in flag, reward amounts and rate settings from prefs.
                            updateCheckInVisibility();
                            updateMenuVisibility();


                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        finish();
                    }

                    @Override
                    public void onRequestStarted() {

                    }

                });
            }
        }
    }


    private void setupRewardAds() {
        // Reward ads are set up only when the config exists, its is_mintegrat is "1" and its
        // is_super_reward is not "1".
        if ((OfflineInfoManager.getInstance().getInfo().getConfig() == null || !OfflineInfoManager.getInstance().getInfo().getConfig().getIsSuperReward().equalsIgnoreCase("1")) && OfflineInfoManager.getInstance().getInfo().getConfig() != null && OfflineInfoManager.getInstance().getInfo().getConfig().getIsMintegrat().equalsIgnoreCase("1")) {

            // Runs only under the condition above, so with a null config no reward ad type is set
            // and no context is attached.
            RewardApplication.getInstance().setAdType();
            RewardApplication.getInstance().attachContext(this);
        }
    }

    private void showAlertIfAny() {
        try {
            // With a null config this throws inside the try and is printed, so no alert appears.
            // An empty message also shows nothing.
            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage())) {
                AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_url_alert), OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage(), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Compares the installed version code with the config's app version as integers. For example,
     * installed 12 against config 13 opens the dialog, while 13 against 13 does nothing. A
     * non-numeric value or a null config is caught, and no dialog is shown.
     */
    private void checkForUpdate() {
        try {
            int currentVersion = Integer.parseInt(AppUtils.getAppVersionCode(MainActivity.this));
            int availableVersion = Integer.parseInt(OfflineInfoManager.getInstance().getInfo().getConfig().getAppVersion());
            if (currentVersion < availableVersion) {
                // A force_update of "1" makes the update mandatory. Any other value, including empty,
                // makes it optional.
                if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getForceUpdate()) && OfflineInfoManager.getInstance().getInfo().getConfig().getForceUpdate().equalsIgnoreCase("1")) {
                    showUpdateDialog(true);
                } else {
                    showUpdateDialog(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs at the end of updateMenuVisibility and again from onAdClosed after each ad. The steps
     * run in order: rotating value pick, ad type detection, then showInterstitial with false.
     */
    private void initAdState() {
        AppUtils.pickRotatingValue(MainActivity.this, true);
        RewardApplication.getInstance().detectAdType();
        RewardApplication.getInstance().showInterstitial(false);
    }

    /**
     * Second setup stage, reached from onCreate with cached info or from fetchUserDetails after a
     * successful fetch. Each call registers the event and ad listeners, sets up the fragments and
     * handles the launch intent again.
     */
    private void updateMenuVisibility() {
        // The more-apps item is only made visible here; nothing in this method hides it.
        if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && OfflineInfoManager.getInstance().getInfo().getConfig().getIsMintegrat().equalsIgnoreCase("1")) {
            navigationView.getMenu().findItem(R.id.nav_item_more_apps).setVisible(true);
        }
        // The refer and leaderboard items follow the same rule: they are shown unless the config
        // is null or its field is empty or "0". For example, an invite count of "5" shows refer
        // and "0" hides it.
        if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getInviteCount()) && !OfflineInfoManager.getInstance().getInfo().getConfig().getInviteCount().equalsIgnoreCase("0")) {
            navigationView.getMenu().findItem(R.id.nav_item_refer).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_item_refer).setVisible(false);
        }

        //visible leadboard only if it is enable
        if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getIsLeaderboard()) && !OfflineInfoManager.getInstance().getInfo().getConfig().getIsLeaderboard().equalsIgnoreCase("0")) {
            navigationView.getMenu().findItem(R.id.nav_item_wallpaper_leaderbord).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_item_wallpaper_leaderbord).setVisible(false);
        }

        // The item title carries the reward, for example the currency symbol followed by "10" when
        // getRateMoney returns "10".
        if (prefs.getRatePopup().equalsIgnoreCase("1")) {
            navigationView.getMenu().findItem(R.id.nav_item_rate).setTitle("Rate and Earn " + AppConstants.currencySymbol + prefs.getRateMoney());
        }

        updateDrawerHeader();
        // Started before the fragments exist, so SDK callbacks can arrive while homeFragment is
        // still null; those callbacks check for null.
        initAyetSdk();


        // These run one after another in the same pass, so the alert, uninstall and update dialogs
        // can all be shown together.
        showAlertIfAny();
        promptUninstallOldApp();
        checkForUpdate();
        setupRewardAds();

        registerFcmToken();

        // referrerChecked is used once. A stored referral id is claimed in preference to a bonus
        // id, and the flag is cleared on every path, even when both ids are empty.
        if (RewardApplication.getInstance().referrerChecked) {
            if (!TextUtils.isEmpty(prefs.getReferralId())) {
                claimReferralReward(MainActivity.this);
            } else if (!TextUtils.isEmpty(prefs.getBonusId())) {
                registerReferral(MainActivity.this, prefs.getBonusId());
            }
            RewardApplication.getInstance().referrerChecked = false;
        }


        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);

        // Registered here rather than in onCreate, so events reach this screen only after user
        // info is in place.
        registerEventListener();

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // When currentFragment is null, the other fragment is taken as the visible one and
                // hidden. For example, a first tap on item 2 with a null current fragment hides
                // homeFragment and shows ongoingFragment.
                switch (item.getItemId()) {
                    case R.id.action_item1:
                        if (currentFragment == null) {
                            currentFragment = ongoingFragment;
                        }
                        switchFragment(currentFragment, homeFragment);
                        currentFragment = homeFragment;
                        return true;
                    case R.id.action_item2:
                        if (currentFragment == null) {
                            currentFragment = homeFragment;
                        }
                        switchFragment(currentFragment, ongoingFragment);
                        currentFragment = ongoingFragment;
                        return true;
                }
                return true;
            }
        });

        // Paired with removeAdListener in onDestroy. onAdClosed is the callback it enables.
        RewardApplication.getInstance().addAdListener(this);
        initAdState();

        BannerView adView = (BannerView) findViewById(R.id.adView);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.AdContainer1);

        // The banner is requested only when online; offline, no banner request is made.
        if (AppUtils.isInternetAvailable(this)) {
            RewardApplication.getInstance().displayBanner(adView, adLayout);
        }

        //set text of checkin view
        String amounts[] = prefs.getCheckedString().split("#");
        // checkedString is a "#"-separated list of rewards indexed by checkedCount. For example,
        // "1#2#5" with count 1 shows 2. A count past the end throws, so the count is reset to 0
        // and the first amount, 1, is shown.
        try {
            checkInText.setText("Click here for Check In to get " + AppConstants.currencySymbol + amounts[prefs.getCheckedCount()]);
        } catch (Exception ex) {
            prefs.setCheckedCount(0);
            checkInText.setText("Click here for Check In to get " + AppConstants.currencySymbol + amounts[prefs.getCheckedCount()]);
        }


        // On a fresh start both fragments are created. After a re-creation the fragment manager
        // has already re-added them, so the existing instances are found by type instead of adding
        // duplicates.
        if (savedState == null) {
            showDefaultFragments();
        } else {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof OfferListFragment) {
                    homeFragment = (OfferListFragment) fragments.get(i);
                } else if (fragments.get(i) instanceof OngoingListFragment) {
                    ongoingFragment = (OngoingListFragment) fragments.get(i);
                }
            }
        }

        // Launch extras are handled only here, after the config is loaded. Later intents go
        // through onNewIntent.
        handleDeepLink(getIntent());

        //open bank transfer  activity
        try {
            // A non-empty transfer_new always opens the transfer screen. This activity also
            // finishes only when isback is "1". A null config throws here and is caught, so
            // nothing opens.
            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getTransferNew())) {
                // Started before the isback check, so the transfer screen opens whether or not
                // this activity finishes.
                Intent intent = new Intent(MainActivity.this, Transferactivity.class);
                startActivity(intent);
                if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getIsBack()) && OfflineInfoManager.getInstance().getInfo().getConfig().getIsBack().equalsIgnoreCase("1")) {
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a prompt only when the older package is installed. Its single button starts the system
     * uninstall for that package.
     */
    private void promptUninstallOldApp() {

        if (AppUtils.isPackageInstalled(MainActivity.this, "com.pocket.onlinefreerecharge")) {
            CustomAlertDialog customDialog = new CustomAlertDialog(MainActivity.this);
            customDialog.setTitleText("UnInstall Old App");
            customDialog.setAlertTitle("Please UnInstall old Free Mobile Recharge to continue with New App.\n\nWe have migrate old data to this application.");
            customDialog.setPositiveButton("UnInstall", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    uninstallApp(MainActivity.this, "com.pocket.onlinefreerecharge");
                }
            });

            // With no negative button and no way to cancel, the prompt closes only through the
            // uninstall button.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);

            customDialog.setView(null);
            customDialog.show();
        }
    }

    public void uninstallApp(Context mContext, String packageName) {
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation, which the
        // user still has to accept.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.err.println("old sdk");
    }

    private void registerFcmToken() {
        try {
            // Sends the current messaging token to the server. Any exception, including one from
            // the token lookup, is printed and ignored.
            MyFirebaseInstanceIDService.sendRegistrationToServer(MainActivity.this, FirebaseInstanceId.getInstance().getToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerEventListener() {
        // Registration happens twice with the same arguments, and unregisterEventListener removes
        // twice. Keep the two methods paired call-for-call.
        EventBus.getInstance().getChannel(3).register(this, 1000);
        EventBus.getInstance().getChannel(3).register(this, 1000);
    }

    private void unregisterEventListener() {
        EventBus.getInstance().getChannel(3).unregister(this);
        EventBus.getInstance().getChannel(3).unregister(this);
    }

    /**
     * Reached through the listener added in updateMenuVisibility. It repeats the same ad setup
     * that ends that method.
     */
    @Override
    public void onAdClosed() {
        initAdState();

    }


    /**
     * Rewarded rate prompt. The HTML message names the reward and the user's id to put in the
     * review. Rate Now tries the store app's market: URI first and falls back to the web store
     * page when no app can handle it.
     */
    private void showRateDialog() {


        AlertDialog.Builder packageBuilder = new AlertDialog.Builder(MainActivity.this);
        packageBuilder.setTitle("Rate and Earn " + AppConstants.currencySymbol + prefs.getRateMoney());
        Spanned text = Html.fromHtml("Rate us 5 star and post good comment, you will earn Rs." + prefs.getRateMoney() + ". " + "<br /> <br /> <b>Please do not forgot to write your id " + prefs.getUid() + " in comment.</b>. <br /> <br /> You will get money credited in next 24 to 48 hours");

        packageBuilder.setMessage(text);
        packageBuilder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        packageBuilder.show();
    }

    /**
     * Memory and network caching are both off, so a new picture stored at the same path is fetched
     * again each time. The click listener is set even when there is no picture.
     */
    private void loadProfileImage() {
        final ImageView img_update_profile = (ImageView) headerView.findViewById(R.id.img_update_profile);
        if (!TextUtils.isEmpty(prefs.getPicPath())) {
            RequestCreator request = Picasso.with(MainActivity.this).load(prefs.getPicPath());
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.into(img_update_profile);

        }

        img_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });

    }

    public void openProfile() {
        AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.profileClickEvent, "Profile Click");
        Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
        RewardApplication.getInstance().incrementClickCounter();
        startActivity(profileIntent);
    }

    /**
     * Called after each fetch and on every resume, so the banner follows the latest flags. A
     * check-in enable value other than "1" also cancels the check-in alarm.
     */
    private void updateCheckInVisibility() {

        if (TextUtils.isEmpty(prefs.getCheckInEnable()) || !prefs.getCheckInEnable().equalsIgnoreCase("1")) {
            AppUtils.cancelCheckInAlarm(MainActivity.this);
            findViewById(R.id.ll_checkin).setVisibility(View.GONE);
        } else {
            // Check-in is shown only when it is enabled with "1" and the user's check-in status is
            // "0". The same pair of conditions gates the check-in deep link.
            if (OfflineInfoManager.getInstance().getInfo().getCheckInStatus().equalsIgnoreCase("0")) {
                findViewById(R.id.ll_checkin).setVisibility(View.VISIBLE);
                startBlinkAnimation(checkInText);
            } else {
                findViewById(R.id.ll_checkin).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pops every back-stack entry synchronously and is used from onDestroy. An exception stops the
     * loop and is printed.
     */
    private void clearFragmentStack() {
        try {
            while (fragmentManager.getBackStackEntryCount() != 0) {
                fragmentManager.popBackStackImmediate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the ongoing fragment hidden, then the home fragment visible, each in its own back-stack
     * transaction, and marks home as current. Existing instances are reused rather than replaced.
     */
    private void showDefaultFragments() {
        if (homeFragment == null) {
            homeFragment = new OfferListFragment();
        }
        if (ongoingFragment == null) {
            ongoingFragment = new OngoingListFragment();
        }
        showFragment(ongoingFragment);
        FragmentTransaction showHomeFragmentTransaction = fragmentManager.beginTransaction();
        showHomeFragmentTransaction.add(R.id.frame_layout, homeFragment);
        showHomeFragmentTransaction.addToBackStack(null);
        showHomeFragmentTransaction.commit();
        currentFragment = homeFragment;
    }


    /**
     * One second after each resume, reads two one-shot flags on RewardApplication. A ready reward
     * shows the rating dialog, and a shown interstitial shows the check-in snackbar. Each flag is
     * cleared before acting, so each fires once.
     */
    private void handleDelayedFlags() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (RewardApplication.getInstance().isRewardReady) {
                            RewardApplication.getInstance().isRewardReady = false;
                            showRatingDialog();
                        }
                        if (RewardApplication.getInstance().isInterstitialShown) {
                            RewardApplication.getInstance().isInterstitialShown = false;
                            showCheckInSnackbar();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same "#" list and count as the banner text. A count past the end throws and is
     * caught, so no snackbar appears. The Ok action has an empty handler, so tapping it only
     * dismisses the snackbar.
     */
    private void showCheckInSnackbar() {
        try {
            String amounts[] = prefs.getCheckedString().split("#");
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.activity_main_swipe_refresh_layout), "Check In tomorrow to get Rs. " + amounts[prefs.getCheckedCount()], Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the wallet amount. On status "1", the value is written to prefs and the cached info
     * on the UI thread, the options menu is rebuilt to show it, and event 56 is posted on channel
     * 4 for other listeners. Errors keep the old balance.
     */
    private void refreshWalletBalance() {
        new ApiClient(MainActivity.this).fetchUserAmount(prefs.getUid(), new RechargeCallback() {

            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onResponse(final ResponsePayload data, int requestId) {

                final StatusResponse response = (StatusResponse) data;
                if (response != null && response.getStatus().equalsIgnoreCase("1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The payload is read as TextValue here, while the status check above
                            // reads it as StatusResponse, so the amount response has to be both.
                            prefs.setPoints(((TextValue) data).getValue());
                            OfflineInfoManager.getInstance().getInfo().setPoints(((TextValue) data).getValue());
                            refreshOptionsMenu();
                            EventBus.getInstance().getChannel(4).post(56, "");
                        }
                    });
                }
            }

            @Override
            public void onError(ApiError error) {

            }

        });
    }

    /**
     * Starts the offerwall SDK for the current uid on the UI thread. Each callback updates
     * balanceReady and the home fragment's more-offers control. initializationFailed also drops a
     * pending offerwall request.
     */
    private void initAyetSdk() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AyetSdk.init(RewardApplication.getInstance(), prefs.getUid(), new UserBalanceCallback() {
                            @Override
                            public void initializationFailed() {
                                balanceReady = false;
                                Log.d("AyetSdk", "initializationFailed");
                                if (homeFragment != null) {
                                    homeFragment.setMoreOfferVisible(balanceReady);
                                }
                                pendingOfferwall = false;
                            }

                            @Override
                            public void userBalanceChanged(SdkUserBalance sdkUserBalance) {
                                Log.d("AyetSdk", "userBalanceChanged - available balance: " + sdkUserBalance.getAvailableBalance());
                                balanceReady = true;
                                if (homeFragment != null) {
                                    homeFragment.setMoreOfferVisible(balanceReady);
                                }
                            }

                            @Override
                            public void userBalanceInitialized(SdkUserBalance sdkUserBalance) {
                                balanceReady = true;
                                if (homeFragment != null) {
                                    homeFragment.setMoreOfferVisible(balanceReady);
                                }
                                // Completes an offerwall request that arrived before the balance
                                // was ready.
                                if (pendingOfferwall) {
                                    showOfferwall();
                                }
                                Log.d("AyetSdk", "userBalanceInitialized - available balance: " + sdkUserBalance.getAvailableBalance());
                                Log.d("AyetSdk", "userBalanceInitialized - spent balance: " + sdkUserBalance.getSpentBalance());
                                Log.d("AyetSdk", "userBalanceInitialized - pending balance: " + sdkUserBalance.getPendingBalance());
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public boolean isBalanceReady() {
        return balanceReady;
    }

    /**
     * Returns without opening in two cases. When offline, it shows a dialog. When the SDK has no
     * balance yet, pendingOfferwall is left unchanged, so userBalanceInitialized can retry.
     */
    public void showOfferwall() {
        try {
            if (!AppUtils.isInternetAvailable(MainActivity.this)) {
                AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                return;
            }

            if (!isBalanceReady()) {
                return;
            }

            // Opening clears the pending request and the reminder alarm, and records in prefs that
            // the offerwall was opened.
            AppUtils.cancelAyetOpenAlarm(MainActivity.this);
            pendingOfferwall = false;
            prefs.setAyetOpen(true);
            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.ayetOffer, AnalyticsEvents.ayetOfferClickEvent);
            RewardApplication.getInstance().incrementClickCounter();
            AyetSdk.showOfferwall(RewardApplication.getInstance(), "default_offerwall");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openGameZop() {
        Toast.makeText(MainActivity.this, "Please wait...", Toast.LENGTH_SHORT).show();
        AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, "GameZop", "Open");
        try {
            // The gamezop_enable value is the URL to open. Any exception here, including a null config,
            // falls back to the in-app web screen.
            String url = OfflineInfoManager.getInstance().getInfo().getConfig().getGameZopUrl();
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            builder.addDefaultShareMenuItem();
            CustomTabsIntent customTabsIntent = builder.build();
            // Forcing the Chrome package makes launchUrl throw when Chrome is missing, which sends
            // control to the in-app fallback below.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent intent = new Intent(MainActivity.this, GameZopWebactivity.class);
            startActivity(intent);
        }
    }


    /**
     * Closes the drawer if it is open. Otherwise it finishes directly instead of using default
     * back handling, which would first pop the fragment transactions added to the back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout layout = drawerLayout;
        if (layout != null && layout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores the title and rechecks the check-in banner on each return. Failures here are
     * swallowed, so the delayed flag check still runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getSupportActionBar().setTitle(title);
            updateCheckInVisibility();
        } catch (Exception ex) {
        }

        handleDelayedFlags();
    }


    /**
     * Releases what setup registered: the install receiver, the ad manager, the fragment back
     * stack, the event listener and the ad listener. The unregister calls run even when
     * updateMenuVisibility never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logErrorWithTag("onDestroy", "onDestroy");

        try {
            if (installReceiver != null) {
                unregisterReceiver(installReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clears the running flag, the ad display count and the pending reward flag, so the next
        // launch does not see this instance's ad state.
        RewardApplication.isRunning = false;
        RewardApplication.getInstance().adDisplayCount = 0;
        RewardApplication.getInstance().isRewardReady = false;
        try {
            RewardApplication.getInstance().getAdManager().destroy();
            clearFragmentStack();

            // Runs on the first destroy only. If no check-in has been counted, the check-in time
            // is set one second ahead, and the alarm is set or cancelled by the enable flag.
            // firstTime is then cleared, so this block runs once.
            if (prefs.isFirstTime()) {

                if (prefs.getCheckedCount() == 0) {

                    prefs.setCheckedTime(System.currentTimeMillis() + (1000));
                    if (!TextUtils.isEmpty(prefs.getCheckInEnable()) && prefs.getCheckInEnable().equalsIgnoreCase("1")) {
                        AppUtils.setCheckInAlarm(MainActivity.this);
                    } else {
                        AppUtils.cancelCheckInAlarm(MainActivity.this);
                    }
                }
                prefs.setFirstTime(false);
            }
            AppLogger.logError("RewardApplication.isAppRunning" + RewardApplication.isRunning);
            unregisterEventListener();
            RewardApplication.getInstance().removeAdListener(MainActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Keeps the title so onResume can put it back on the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    /**
     * Rebuilt after each invalidateOptionsMenu call, so the wallet text shows prefs.getPoints as
     * it is at that moment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_wallet);
        MenuItemCompat.setActionView(menuItem, R.layout.menuitem_layout);

        View actionView = MenuItemCompat.getActionView(menuItem);
        final TextView walletView = (TextView) actionView.findViewById(R.id.tvRupeeLeftDrawer);

        View mainLL = actionView.findViewById(R.id.rl_main);
        mainLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (AppUtils.isInternetAvailable(MainActivity.this)) {
                        AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.walletClickEvent, "Wallet Click");
                        final Intent walletIntent = new Intent(MainActivity.this, MyWalletActivity.class);
                        // Same ad gate and delayed start as the drawer items. The whole handler is
                        // wrapped so any failure is only printed.
                        if (RewardApplication.getInstance().isInterstitialReady(MainActivity.this) && !RewardApplication.getInstance().hasNoAdType() && RewardApplication.getInstance().needToShowAd()) {
                            showProgressDialog("Showing Ad...");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    RewardApplication.getInstance().startActivityWithAd(MainActivity.this, walletIntent, false);
                                }
                            }, AppConstants.adDelayMillis);
                        } else {
                            RewardApplication.getInstance().incrementClickCounter();
                            startActivity(walletIntent);
                        }

                    } else {
                        AppUtils.showDialogWithOkButton(MainActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The rupee glyph comes from a bundled font asset, loaded each time the menu is built.
        walletView.setTypeface(Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf"));
        String walletPoints = prefs.getPoints();
        walletView.setText(getResources().getString(R.string.rs) + " " + walletPoints);

        return true;
    }

    public void refreshOptionsMenu() {
        this.invalidateOptionsMenu();
    }


    /**
     * The default link is this app's web store page; a non-empty share URL from the config
     * replaces it. A failed chooser start is printed instead of crashing.
     */
    public void shareApp() {
        String appUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getShareUrl())) {
                appUrl = OfflineInfoManager.getInstance().getInfo().getConfig().getShareUrl();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent referrerIntent = new Intent(Intent.ACTION_SEND);
        referrerIntent.setType("text/plain");
        referrerIntent.putExtra(Intent.EXTRA_SUBJECT, "Free Mobile Recharge");
        String sAux = "Get " + getResources().getString(R.string.app_name) + "- The App which give you Free Mobile Recharges Upto " + AppConstants.currencySymbol + "200. Download it here - " + appUrl;
        referrerIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        Intent shareMenuIntent = Intent.createChooser(referrerIntent, "Invite your friends to " + getString(R.string.app_name));

        try {
            startActivity(shareMenuIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showRatingDialog() {
        String appPackageName = getPackageName();
        try {
            // A non-empty app_package_new from config replaces this app's package name in the store
            // link.
            if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage())) {
                appPackageName = OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The dialog callbacks are Kotlin functions, so each lambda returns Unit.INSTANCE. Session
        // count 1 and threshold 3 are passed to the library as given.
        final RatingDialog.Builder dialog = new RatingDialog.Builder(this);
        dialog.session(1);
        dialog.threshold(3);
        dialog.ratingBarColor(R.color.colorPrimary, 0);
        dialog.playstoreUrl("https://play.google.com/store/apps/details?id=" + appPackageName);
        // Feedback text from the form is only logged.
        dialog.onRatingBarFormSubmit(feedback -> {
                Log.i("MainActivity", "Feedback:" + feedback);
                return kotlin.Unit.INSTANCE;
        });

        final String goMarketPackageName = appPackageName;
        // A rating that clears the threshold opens the web store page, shows a scroll hint two
        // seconds later and closes the dialog. Without a store-capable app, a toast is shown
        // instead, and the hint and dismiss still run.
        dialog.onThresholdCleared((ratingDialog, rating, thanksShown) -> {

                String marketPackageName = goMarketPackageName;
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + marketPackageName);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Scroll down to rate us", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);
                ratingDialog.dismiss();
                return kotlin.Unit.INSTANCE;
        });
        // Every rating change is logged and sent to analytics with the star value as the label.
        dialog.onRatingChanged((rating, thanksShown) -> {
                AppLogger.logErrorWithTag("onRatingSelected", "" + rating);
                AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.rateClick, "" + rating);
                return kotlin.Unit.INSTANCE;
        });
        RatingDialog ratingDialog = dialog.build();
        ratingDialog.show();

    }


    /**
     * Writes the stored email into the header and reloads the picture. Called from
     * updateMenuVisibility and on the login event.
     */
    public void updateDrawerHeader() {
        TextView email = (TextView) headerView.findViewById(R.id.tvWallet);
        email.setText(prefs.getEmail());

        loadProfileImage();

    }


    /**
     * Submits a bonus code together with the device id. On status "1", both the referral id and
     * the bonus id are cleared, so neither is sent again. On failure they are kept for the next
     * referrer check.
     */
    private void registerReferral(Context context, String referrerCode) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        ApiClient client = new ApiClient(context);
        client.applyBonusCode(referrerCode, AppUtils.getAndroidId(context), new RechargeCallback() {
            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onResponse(ResponsePayload data, int requestId) {

                final StatusResponse response = (StatusResponse) data;

                if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                    prefs.setReferralId("");
                    MainActivity.this.prefs.setBonusId("");
                }
            }

            @Override
            public void onError(ApiError error) {


            }
        });
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // Events come from channel 3, where registerEventListener registered this activity.
        AppLogger.logErrorWithTag("eventNotify", "HomeFragment: eventNotify eventType: " + eventType);

        // 54: points changed, 32: login success
        switch (eventType) {
            case 54:
                refreshWalletBalance();
                return 3;
            case 32:
                AppLogger.logErrorWithTag("EVENT_LOGIN_SUCCESS", "HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");

                // runOnUiThread puts the header update on the main thread, whichever thread posted
                // the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        updateDrawerHeader();
                    }
                });
                return 2;
        }
        return 3;
    }


    /**
     * Extras on a later intent delivered to this instance get the same handling as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    public void handleDeepLink(Intent intent) {
        AppLogger.logErrorWithTag("manageDeepLink", "manageDeepLink");
        // Each handled key is removed from the intent after it is detected, so a re-created
        // activity does not handle it again.
        if (intent.getExtras() != null) {

            AppLogger.logErrorWithTag("manageDeepLink", "PLAYER_MANDATORY_PARAMS");
            final Bundle params = intent.getExtras();
            //is checked in

            if (params.containsKey("isCheckedIn")) {
                intent.removeExtra("isCheckedIn");
                try {
                    // Same conditions as updateCheckInVisibility. performClick reuses the banner's
                    // listener to open the check-in screen. A null cached info throws and is
                    // printed.
                    if (!TextUtils.isEmpty(prefs.getCheckInEnable()) && prefs.getCheckInEnable().equalsIgnoreCase("1") && OfflineInfoManager.getInstance().getInfo().getCheckInStatus().equalsIgnoreCase("0"))
                        findViewById(R.id.ll_checkin).performClick();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            //is ayet open
            if (params.containsKey("isAyetOpen")) {
                // The pending flag is set before showOfferwall, so when the SDK is not ready yet,
                // userBalanceInitialized opens the offerwall later.
                pendingOfferwall = true;
                intent.removeExtra("isAyetOpen");
                showOfferwall();
            }
            //open rating
            if (params.containsKey("display_rate")) {
                intent.removeExtra("display_rate");
                // The rating dialog is shown after 500 ms; any failure is printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showRatingDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 500);
            }

        }
    }


    /**
     * Claims the stored referral id for the logged-in user and returns early without a uid or a
     * referral id. Success logs an analytics event and clears both ids.
     */
    private void claimReferralReward(Context context) {

        final AppPreferences prefs = AppPreferences.getInstance(context);
        if (TextUtils.isEmpty(prefs.getUid())) {
            return;
        }
        if (TextUtils.isEmpty(prefs.getReferralId())) {
            return;
        }

        String referrerCode = prefs.getReferralId();

        ApiClient client = new ApiClient(context);
        client.claimReferral(referrerCode, AppUtils.getAndroidId(context), new RechargeCallback() {
            @Override
            public void onRequestStarted() {

            }


            @Override
            public void onResponse(ResponsePayload data, int requestId) {

                final StatusResponse response = (StatusResponse) data;

                if (response != null && response.getStatus().equalsIgnoreCase("1")) {

                    AnalyticsEvents.logEvent2(AnalyticsEvents.referUser, AnalyticsEvents.referEvent, "Refer");
                    prefs.setReferralId("");
                    MainActivity.this.prefs.setBonusId("");
                }
            }

            @Override
            public void onError(ApiError error) {


            }
        });
    }

    public void onOfferClicked(RechargeTransaction transaction) {

        // A campaign type of "FB" opens a Facebook page built from the redirect link. Every other offer
        // opens the detail screen.
        if(transaction!=null && transaction.getCampType().equalsIgnoreCase("FB")){

            AnalyticsEvents.logEvent2(AnalyticsEvents.homeScreen, AnalyticsEvents.fbPage, AnalyticsEvents.fbPageClick);
            openFacebookPage(transaction.getRedirectLink());
        }
        else{
            // A null transaction also reaches this branch and starts the detail screen with a null
            // extra.
            Intent offerDetailIntent = new Intent(MainActivity.this, OfferDTODetailActivity.class);
            offerDetailIntent.putExtra("offer", transaction);
            startActivity(offerDetailIntent);
            RewardApplication.getInstance().incrementClickCounter();
        }

    }

    /**
     * Does nothing until the home fragment exists.
     */
    public void updateOffers(List<RechargeTransaction> offers) {
        OfferListFragment fragment = this.homeFragment;
        if (fragment != null) {
            fragment.setOffers(offers);
        }
    }

    public void onEmptyCallback() {

    }

    /**
     * Keeps the text after the last hyphen as the page id. For example, "some-page-12345" becomes
     * "12345", and text without a hyphen is used whole. If the app link cannot be started, the web
     * page is tried.
     */
    public void openFacebookPage(String pageIdOrName) {
        try {

            String[] parts = pageIdOrName.split("-");
            pageIdOrName=parts[parts.length-1];
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = getFacebookUrl(MainActivity.this, pageIdOrName);

            AppLogger.logErrorWithTag("facebookUrl", ""+facebookUrl);
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);
        } catch (Exception e) {
            try {
                String facebookPageLink = "https://www.facebook.com/" + pageIdOrName;
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookPageLink));
                startActivity(facebookIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the app page link when the Facebook app is installed and the web URL otherwise. The
     * version code is read only to test for installation.
     */
    public String getFacebookUrl(Context context, String facebookId) {
        String FACEBOOK_URL = "https://www.facebook.com/" + facebookId;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws when the Facebook app is not installed
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            return "fb://page/" + facebookId;
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    private void disableNavScrollbar(NavigationView nav_view) {
        if (nav_view != null) {
            try {
                // The first child of NavigationView is taken as its menu list. A different type
                // throws ClassCastException, which is printed, and the scrollbar stays on.
                NavigationMenuView navMenuView = (NavigationMenuView) nav_view.getChildAt(0);
                if (navMenuView != null) {
                    navMenuView.setVerticalScrollBarEnabled(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A forced update has no Later button, cannot be cancelled and finishes this activity after
     * opening the store. An optional update can be dismissed with Later. Neither closes on outside
     * taps.
     */
    private void showUpdateDialog(final boolean forceUpdate) {
        CustomAlertDialog customDialog = new CustomAlertDialog(MainActivity.this);
        customDialog.setTitleText("Update Available");

        if (!forceUpdate)
            customDialog.setAlertTitle("There is a new Update of " + getString(R.string.app_name) + " available on the Store.");
        else
            customDialog.setAlertTitle("There is a new Update of " + getString(R.string.app_name) + " available on the Store. Please update to continue using the application.");

        customDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String appPackageName = getPackageName();
                // A non-empty package from the config replaces this app's package in the store
                // link, as in showRatingDialog.
                if (OfflineInfoManager.getInstance().getInfo().getConfig() != null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage())) {
                    appPackageName = OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage();
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                if (forceUpdate) {
                    MainActivity.this.finish();
                }

            }
        });
        if (!forceUpdate) {
            customDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            customDialog.setCancelable(false);
        }
        customDialog.setCanceledOnTouchOutside(false);

        customDialog.setView(null);
        customDialog.show();
    }

    /**
     * Adds and hides in one transaction, so the fragment is created but starts invisible. The
     * transaction is placed on the back stack.
     */
    private void showFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame_layout, fragment);
            transaction.addToBackStack(null);
            transaction.hide(fragment);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only toggles visibility, with no back-stack entry; both fragments stay added.
     */
    private void switchFragment(Fragment from, Fragment to) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(from);
            transaction.show(to);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fades alpha from 0 to 1 over 500 ms and back again. It repeats without end after a 20 ms
     * start offset, until the view's animation is cleared or replaced.
     */
    private void startBlinkAnimation(View view) {
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(500);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

}
