/*
 * Process-wide singleton that holds app state and drives ad display, install-referrer handling and
 * a delayed campaign callback. onCreate records the instance, builds a themed context and
 * preferences, resets the ad counters and listener list, and reads the install referrer once per
 * install. The ad decisions share a few counters: detectAdType picks the network from stored
 * settings, adDisplayCount caps how many interstitials this process shows, and clickCount with
 * lastAdTime feed the frequency check. startActivityWithAd stores a pending navigation. That
 * navigation is completed either at once or by the callback registered in showInterstitial, which
 * also notifies the registered AdCloseListeners.
 */
package free.mobilerecharge.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribetra.sdk.BannerView;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import free.mobilerecharge.com.Utils.AdCloseListener;
import free.mobilerecharge.com.Utils.AdLoader;
import free.mobilerecharge.com.Utils.AnalyticsEvents;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppConstants.AdNetwork;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.net.URLDecoder;
import java.util.ArrayList;

public class RewardApplication extends Application {
    public static boolean isRewardReady;
    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static RewardApplication instance;
    AppPreferences settings;

    public static boolean isRunning = false;
    public static Context appContext = null;
    /**
     * Created with the no-argument constructor while the application object is built, so it posts
     * to the main thread's looper; campaignCallbackRunnable therefore runs on the main thread.
     */
    private Handler handler = new Handler();
    public boolean referrerChecked;
    /**
     * Stays null until detectAdType runs. A null value is neither INMOBI nor NONE, so banners are
     * hidden and hasNoAdType returns false.
     */
    AdNetwork adType;
    /**
     * This field, finishOnLaunch and pendingActivity form the navigation waiting on an
     * interstitial. They are set by startActivityWithAd and read by startPendingActivity. Only the
     * latest call is kept, so a second call before the ad closes overwrites the first target.
     */
    Intent pendingIntent;
    boolean finishOnLaunch;
    Activity pendingActivity;
    protected FirebaseAnalytics firebaseAnalytics;
    private InstallReferrerClient referrerClient;
    private AdLoader adManager;

    /**
     * Holds the last decoded install referrer seen by this process; it stays empty when the
     * referrer was already sent or came back empty.
     */
    public String referrer = "";
    public boolean isNewUser;
    public boolean adsEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logErrorWithTag("RewardApplication", "onCreate");
        instance = this;
        // The themed wrapper is the context used for preferences, the ad loader and API calls, so
        // views inflated from it get AppTheme.
        appContext = new ContextThemeWrapper(this, R.style.AppTheme);
        settings = AppPreferences.getInstance(appContext);
        // Resets the per-process ad state, so the display cap counts from zero each time the
        // process starts.
        adListeners.clear();
        adDisplayCount = 0;
        adManager = new AdLoader(appContext);
        try {
            com.bribetra.sdk.b.a("YOUR_OGURY_ASSET_KEY");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Each process needs its own WebView data directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                // From Android P, processes of one app may not share a WebView data directory. The
                // main process, whose name equals the package name, keeps the default directory,
                // and any other process gets its own suffix.
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        // Runs on every process start but returns early once the referrer has been marked sent.
        readInstallReferrer();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this release does not run on
        // real devices.
        isRunning = false;
        adManager.release();
        adManager = null;
        super.onTerminate();
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns
     * null for a null context, when no entry matches, or when the lookup throws.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        return null;
    }

    /**
     * Runs 15 s after scheduleCampaignCallback. The stored package-search value is split on "_" and
     * its last two parts (uid and campaign) are sent joined by "_": "x_y_ab_cd" sends "ab_cd", as the
     * package name may hold "_". Fewer than two parts throws, and the exception is caught and only
     * logged.
     */
    Runnable campaignCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.logErrorWithTag("_checkPendingRunnable", "_checkPendingRunnable");
            try {
                final String[] codes = settings.getPackageSearch().split("_");
                new ApiClient(appContext).sendCampaignCallback(codes[codes.length - 2] + "_" + codes[codes.length - 1], new BaseRequest.RechargeCallback() {
                    @Override
                    public void onRequestStarted() {
                    }

                    @Override
                    public void onResponse(ResponsePayload data, int requestId) {
                        // The stored value is cleared only on a response. An error leaves it in
                        // place, so a later scheduleCampaignCallback can send it again.
                        settings.setPackageSearch("");
                        AppLogger.logErrorWithTag("onSuccess", "onSuccess");
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Lazily creates the analytics instance on the first call. If creation throws, the exception
     * is printed and null is returned, and the next call tries again.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        try {
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(RewardApplication.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return firebaseAnalytics;
    }

    public static RewardApplication getInstance() {
        return instance;
    }


    /**
     * Counts the interstitials shown in this process; it is compared with the stored ad count as a
     * cap and reset to zero in onCreate.
     */
    public int adDisplayCount = 0;
    /**
     * Holds strong references until removeAdListener is called with the same object. Duplicates
     * are allowed, and each copy is notified.
     */
    private ArrayList<AdCloseListener> adListeners = new ArrayList<>();

    public boolean adLoading;
    public static boolean isInterstitialShown;

    public void readInstallReferrer() {
        try {
            // Once the referrer has been handled, it is never read again for this install.
            if (settings.isRefererSent())
                return;
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    String referrer = "";
                    try {
                        // The referrer is read whatever responseCode says. When the service is
                        // unavailable this throws, the catch prints it and setRefererSent is
                        // skipped, so the next start tries again.
                        referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        try {
                            // A decode failure returns without marking the referrer sent, but the
                            // finally block still ends the connection, so the next process start
                            // retries.
                            referrer = URLDecoder.decode(referrer, "UTF-8");
                        } catch (Exception e) {
                            return;
                        }
                        if (referrer != null && !referrer.equals("")) {
                            RewardApplication.this.referrer = referrer;
                            AppLogger.logErrorWithTag("ReferrerReceiver2 ", referrer);
                            if (TextUtils.isEmpty(referrer))
                                return;
                            // The prefix decides where the code goes: "R_abc" stores referral id
                            // "abc" and "B_abc" stores bonus id "abc". Only up to the first
                            // underscore is cut, so "R_a_b" stores "a_b". Any other referrer is
                            // logged as an analytics event.
                            if (referrer.startsWith("R_")) {
                                String code = referrer.substring(referrer.indexOf("_") + 1);
                                settings.setReferralId(code);
                            } else if (referrer.startsWith("B_")) {
                                String code = referrer.substring(referrer.indexOf("_") + 1);
                                settings.setBonusId(code);
                            } else {
                                AnalyticsEvents.logEvent2(AnalyticsEvents.referUser, AnalyticsEvents.referFromParam, "" + referrer);
                            }
                            referrerChecked = true;
                        }
                        // Also reached for an empty referrer, so an install with no referrer is
                        // marked done as well.
                        settings.setRefererSent(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Ends the connection after each setup callback, including after the early
                        // return.
                        referrerClient.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    //RemoteServiceDisconnect
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When finishActivity is true, the button also finishes the calling activity.
     */
    public void showRewardDialog(final Activity cx, String title, String message, final boolean finishActivity) {
        // The message goes into setTitleText and the title into setAlertTitle; a null message
        // skips setTitleText.
        CustomAlertDialog mainDialog = new CustomAlertDialog(cx);
        if (message != null)
            mainDialog.setTitleText(message);
        mainDialog.setAlertTitle(title);
        mainDialog.setPositiveButton("Earn More Money", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    dialogInterface.dismiss();
                    // Exceptions from dismissing or finishing are caught and ignored inside the
                    // click handler.
                    if (finishActivity)
                        cx.finish();
                } catch (Exception ex) {

                }
            }
        });
        mainDialog.setCancelable(true);
        mainDialog.setCanceledOnTouchOutside(true);
        mainDialog.setView(null);
        mainDialog.show();
    }

    /**
     * ArrayList.remove drops only the first matching entry and ignores a listener that was never
     * added.
     */
    public void removeAdListener(AdCloseListener mListener) {
        adListeners.remove(mListener);
    }

    public AdLoader getAdManager() {
        return adManager;
    }

    public void addAdListener(AdCloseListener mListener) {
        adListeners.add(mListener);
    }

    /**
     * Shows a banner only when the app came from the Play Store and the selected network is
     * INMOBI. Every other case hides both the container and the banner view, skipping whichever is
     * null.
     */
    public void displayBanner(BannerView mAdView, LinearLayout AdContainer) {
        if (AppUtils.isInstalledFromPlayStore(appContext)) {
            if (adType == AdNetwork.INMOBI) {
                if (mAdView != null) {
                    com.bribetra.sdk.b.a.a(mAdView);
                }
            }else {
                if (AdContainer != null) {
                    AdContainer.setVisibility(View.GONE);
                }
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
            }

        } else {
            if (AdContainer != null) {
                AdContainer.setVisibility(View.GONE);
            }
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }

    }

    public void setAdType() {
    }

    public void showInterstitial(boolean showAnyhow) {
        AppLogger.logErrorWithTag("currentAdDisplayCount", "" + adDisplayCount);
        AppLogger.logErrorWithTag("settings.getTotalAdCount()", "" + settings.getAdCount());
        AppLogger.logErrorWithTag("currentAdType", "" + adType);

        // A disable flag of "1" stops here, before any counter changes.
        if (settings.getAdDisable().equalsIgnoreCase("1"))
            return;

        // showAnyhow lets a call past the display cap: with a cap of 5 and 5 already shown,
        // adDisplayCount drops to 4. This method never increments the count itself.
        if (settings.getAdCount() <= adDisplayCount) {
            if (!showAnyhow)
                return;
            adDisplayCount = settings.getAdCount() - 1;
            AppLogger.logErrorWithTag("currentAdDisplayCount Chantge :", "" + adDisplayCount);
        }
        // Resume the pending navigation and notify listeners once the ad is closed
        if (adType == AdNetwork.INMOBI) {
            // The callback's a() first completes the navigation stored by startActivityWithAd,
            // then calls onAdClosed on every registered listener. b() and c() only log, with c()
            // also sending an analytics event; onAdClicked and onError log and send an analytics
            // event.
            com.bribetra.sdk.b.b_2.a(new com.bribetra.sdk.d() {
                @Override
                public void a() {
                    AppLogger.logErrorWithTag("ogury", "onAdHidden:");
                    startPendingActivity();
                    if (adListeners != null && adListeners.size() > 0) {
                        for (AdCloseListener mListener : adListeners) {
                            mListener.onAdClosed();
                        }
                    }
                }

                @Override
                public void b() {
                    AppLogger.logErrorWithTag("ogury", "onAdCached");
                }

                @Override
                public void c() {
                    AppLogger.logErrorWithTag("ogury", "onAdShown");
                    AnalyticsEvents.logEvent2(AnalyticsEvents.advertise, AnalyticsEvents.oguryEvent, "onAdShown");
                }

                @Override
                public void onAdClicked() {
                    AppLogger.logErrorWithTag("ogury", "onAdClicked:");
                    AnalyticsEvents.logEvent2(AnalyticsEvents.advertise, AnalyticsEvents.oguryEvent, "onAdClicked");
                }

                @Override
                public void onError(String error) {
                    AppLogger.logErrorWithTag("ogury", "onError:" + error);
                    AnalyticsEvents.logEvent2(AnalyticsEvents.advertise, AnalyticsEvents.oguryEvent, "onError:" + error);
                }
            });
        }
    }


    /**
     * Returns false once the display cap is reached. Otherwise it returns true when at least
     * freqTime milliseconds have passed since lastAdTime, or when clicks have reached freqCount,
     * and either true case resets both values. lastAdTime starts at 0, so the first call in a
     * process passes on time. Example: freqTime "60000", freqCount "3", last ad 20 s ago and 3
     * clicks gives diff 20000 < 60000, then 3 >= 3, so true with clicks reset to 0.
     */
    public boolean needToShowAd() {
        try {
            if (settings != null && settings.getAdCount() <= adDisplayCount)
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long nowTime = System.currentTimeMillis();
        long diff = (nowTime - lastAdTime);
        // Both frequency settings are stored as strings. A non-numeric value makes the parse throw
        // out of this method, because only the cap check sits inside the try.
        long freqTime = Long.parseLong(settings.getAdFreqTime());
        int freqCount = Integer.parseInt(settings.getAdFreqCount());
        AppLogger.logErrorWithTag("needToShowAd", "diff:" + diff);
        AppLogger.logErrorWithTag("needToShowAd", "userClickCount:" + clickCount);
        if (diff >= freqTime) {
            lastAdTime = nowTime;
            clickCount = 0;
            AppLogger.logErrorWithTag("needToShowAd", "Time true");
            return true;
        }

        if (clickCount >= freqCount) {
            clickCount = 0;
            lastAdTime = nowTime;
            AppLogger.logErrorWithTag("needToShowAd", "click true");
            return true;
        }
        AppLogger.logErrorWithTag("needToShowAd", "false");
        return false;
    }

    protected int clickCount;
    protected long lastAdTime;

    /**
     * True only after detectAdType has set NONE; before it runs, adType is null and this returns
     * false.
     */
    public boolean hasNoAdType() {
        return (adType == AdNetwork.NONE);
    }


    public void attachContext(Context base) {

    }

    /**
     * Called on every click in RefererActivity's share listener; needToShowAd resets the count
     * whenever it returns true.
     */
    public void incrementClickCounter() {
        clickCount++;
        AppLogger.logErrorWithTag("needToShowAd", "incrementUserClickCounter:" + clickCount);
    }

    /**
     * Runs campaignCallbackRunnable on the main thread after 15 seconds. Calling this twice before
     * it runs queues the runnable twice.
     */
    public void scheduleCampaignCallback() {
        handler.postDelayed(campaignCallbackRunnable, 15000);
    }

    /**
     * Only a disable flag of "0" (any case) lets a network be chosen, and the app must then be a
     * Play Store install with the apply-playstore flag "1". In that case the stored random tag is
     * matched case-insensitively against the known tags. Every other path, including an
     * unrecognised tag, sets NONE, so adType is not null once this returns normally.
     */
    public void detectAdType() {
        if (settings.getAdDisable().equalsIgnoreCase("0")) {
            String adNetworkTag = settings.getRandom();
            if (AppUtils.isInstalledFromPlayStore(appContext)) {
                if (settings.getApplyPlaystore().equalsIgnoreCase("1")) {
                    AppLogger.logErrorWithTag("adNetworkTag:", "" + adNetworkTag);
                    if (adNetworkTag.equalsIgnoreCase(AppConstants.amTag)) {
                        adType = AdNetwork.ADMOB;
                    } else if (adNetworkTag.equalsIgnoreCase(AppConstants.fbTag)) {
                        adType = AdNetwork.FB;
                    } else if (adNetworkTag.equalsIgnoreCase(AppConstants.ucTag)) {
                        adType = AdNetwork.UC;
                    } else if (adNetworkTag.equalsIgnoreCase(AppConstants.saTag)) {
                        adType = AdNetwork.STARTAPP;
                    } else if (adNetworkTag.equalsIgnoreCase(AppConstants.imTag)) {
                        adType = AdNetwork.INMOBI;
                    } else {
                        adType = AdNetwork.NONE;
                    }
                } else {
                    adType = AdNetwork.NONE;
                }
            } else {
                adType = AdNetwork.NONE;
            }
            AppLogger.logErrorWithTag("type ", "" + adType.toString());
        } else {
            adType = AdNetwork.NONE;
        }
    }

    /**
     * True only for INMOBI, and only when b_2.b returns true for the given activity.
     */
    public boolean isInterstitialReady(Activity startActivity) {
        if (adType == AdNetwork.INMOBI ) {
            if(com.bribetra.sdk.b.b_2.b(startActivity)) {
                return true;
            }
        }
        return  false;
    }
    /**
     * The target is stored before any check so the interstitial's close callback can finish the
     * navigation later. With ads disabled, the cap reached or no interstitial ready, navigation
     * happens at once.
     */
    public void startActivityWithAd(Activity mContext, Intent pendingIntent, boolean finishOnLaunch) {
        this.pendingIntent = pendingIntent;
        this.pendingActivity = mContext;
        this.finishOnLaunch = finishOnLaunch;
        try {
            if (settings.getAdDisable().equalsIgnoreCase("1")) {
                mContext.startActivity(pendingIntent);
                if (finishOnLaunch && mContext != null && !mContext.isFinishing()) {
                    mContext.finish();
                }
                return;
            }
            // At the cap, a null intent still goes through startPendingActivity, which then only
            // finishes the stored activity when finishOnLaunch is set.
            if (settings.getAdCount() <= adDisplayCount) {
                if (pendingIntent != null) {
                    mContext.startActivity(pendingIntent);
                    if (finishOnLaunch && mContext != null && !mContext.isFinishing()) {
                        mContext.finish();
                    }
                } else {
                    startPendingActivity();
                }
                return;
            }
            // The count rises before the readiness check, so a call where no interstitial is ready
            // still uses up one slot of the cap.
            adDisplayCount = adDisplayCount + 1;
            // The pending activity is started from the interstitial's hidden callback, or at once
            // when no interstitial is shown
            if (adType == AdNetwork.INMOBI) {
                // When b_2.b returns true, b_2.c is called and the method returns without
                // navigating here.
                if(com.bribetra.sdk.b.b_2.b(mContext)) {
                    com.bribetra.sdk.b.b_2.c(mContext);
                    return;
                }
            }
            startPendingActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts the stored intent from the stored activity, then finishes that activity when
     * finishOnLaunch is set and it is not already finishing. The fields are not cleared, so a
     * later call repeats the same navigation.
     */
    private void startPendingActivity() {
        if (pendingIntent != null)
            pendingActivity.startActivity(pendingIntent);
        if (finishOnLaunch && pendingActivity != null && !pendingActivity.isFinishing()) {
            pendingActivity.finish();
        }
    }
}
