/*
 * Exercises RewardApplication's ad rules against the local BackendServer and Robolectric. The
 * tests cover how detectAdType picks a network from stored preferences and the installer package,
 * and how needToShowAd weighs elapsed time, click counts and the display cap. They also check how
 * startActivityWithAd and the drawer defer navigation until the ad's close, how displayBanner
 * shows or hides a banner, and how AdLoader tracks connectivity callbacks. Each test relies on
 * BackendTest's fresh singletons, and the setUp and teardown methods reset b.b_2's ready flag so
 * that static state cannot carry between tests.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.b;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import free.mobilerecharge.com.Utils.AdLoader;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppConstants.AdNetwork;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.model.LoginResponse;

/**
 * RewardApplication's ad rules: which network applies, when an ad is due, and navigation held back
 * until the interstitial closes.
 */
public class AdRulesTest extends BackendTest {
    private RewardApplication app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // JUnit runs the superclass @Before first, so these preferences are the fresh instance
        // BackendTest has just created.
        app = (RewardApplication) RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // Because b.b_2 is static, its ready flag is cleared both before and after every test.
        b.b_2.setReady(false);
    }

    @After
    public void noAdLeftReady() {
        b.b_2.setReady(false);
    }

    private void installedFrom(String installer) {
        // Robolectric's package manager records the installer name that detectAdType and
        // displayBanner read. The tests switch between the installer that adsOn uses, another
        // name, and null.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    /** Ads on: not disabled, a Play Store install, apply_playstore "1" and the given stored tag. */
    private void adsOn(String tag) {
        installedFrom("com.android.vending");
        prefs.setAdDisable("0");
        prefs.setApplyPlaystore("1");
        prefs.setRandom(tag);
    }

    @Test
    public void drawerRechargeOpensOnlyOnceTheAdCloses() {
        // The sign-up runs against the server, so the stored uid belongs to a real account that
        // the main screen can load.
        LoginResponse signUp = (LoginResponse) call(cb -> new ApiClient(app).googleSignup("ads@example.com", "Ad User", "dev-ads", "g-ads", "", "", "", cb));
        prefs.setLoggedIn(true);
        prefs.setUid(signUp.getUid());
        // An empty stored tag leaves the network choice to the settings the main activity fetches
        // from the server at start-up.
        prefs.setRandom("");
        // Clearing the cached info leaves getConfig null, so the waitFor below holds the test
        // until the activity's own fetch has completed.
        OfflineInfoManager.getInstance().setInfo(new LoginResponse());
        installedFrom("com.android.vending");
        b.b_2.setReady(true);
        // With ad_freq_count at 1, the second half of the test can show that one counted click is
        // enough to bring the next ad.
        server.setSetting("ad_freq_count", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> OfflineInfoManager.getInstance().peekInfo().getConfig() != null);
        // The server's settings (is_random "1", ad_flag "IM", apply_playstore "1") chose the network.
        assertEquals(AdNetwork.INMOBI, app.adType);

        // The empty loop drains every activity the start-up launched, so the assertions below see
        // only what the drawer click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Screens the start itself opened are not part of this navigation.
        }
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_item_recharge_now, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has started yet after the looper ran: while the ad is up, the recharge screen
        // waits for its close.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(b.b_2.b(main));

        // Advancing the clock by adDelayMillis runs the delayed close, which both starts
        // RechargeActivityNew and counts the display.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adDelayMillis));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivityNew.class.getName(), started.getComponent().getClassName());
        assertFalse(b.b_2.b(main));
        assertEquals(1, app.adDisplayCount);

        // The server's ad_freq_count of 1: after one counted click, the next click brings an ad.
        b.b_2.setReady(true);
        nav.getMenu().performIdentifierAction(R.id.nav_item_recharge_now, 0);
        // The first click after the ad is counted and starts the screen at once. The second
        // reaches the count of 1, so its navigation is held for the ad and nothing starts.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        nav.getMenu().performIdentifierAction(R.id.nav_item_recharge_now, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startActivityWithAdGoesDirectWhenOffOrCappedElseAfterClose() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent target = new Intent(app, RechargeActivityNew.class);

        // Ads disabled: straight to the target, and the caller finishes when asked.
        prefs.setAdDisable("1");
        // Passing true here is what makes the caller activity finish once the target has started.
        app.startActivityWithAd(from, target, true);
        assertEquals(target, shadowOf(from).getNextStartedActivity());
        assertTrue(from.isFinishing());
        assertEquals(0, app.adDisplayCount);

        adsOn(AppConstants.imTag);
        // An ad count of 2 is the display cap that the later steps reach.
        prefs.setAdCount(2);
        app.detectAdType();
        app.showInterstitial(false);
        final int[] closed = new int[1];
        // closed counts close callbacks, which tells the cases where an ad was shown apart from a
        // direct start.
        app.addAdListener(() -> closed[0]++);
        from = Robolectric.buildActivity(Activity.class).setup().get();

        // Under the cap with no ad ready: counted, and the target starts at once.
        app.startActivityWithAd(from, target, false);
        assertEquals(1, app.adDisplayCount);
        assertEquals(target, shadowOf(from).getNextStartedActivity());
        assertEquals(0, closed[0]);

        // A ready ad is shown and the target starts from its close callback.
        b.b_2.setReady(true);
        // The count becomes 2 and the listener fires once, so this start went through an ad close
        // rather than directly.
        app.startActivityWithAd(from, target, false);
        assertEquals(2, app.adDisplayCount);
        assertFalse(b.b_2.b(from));
        assertEquals(target, shadowOf(from).getNextStartedActivity());
        assertEquals(1, closed[0]);

        // Cap reached: direct start, no ad shown, not counted.
        b.b_2.setReady(true);
        // With adDisplayCount equal to the cap of 2, the ready ad is left unused, the count does
        // not move, and needToShowAd then reports false.
        app.startActivityWithAd(from, target, false);
        assertEquals(target, shadowOf(from).getNextStartedActivity());
        assertTrue(b.b_2.b(from));
        assertEquals(2, app.adDisplayCount);
        assertFalse(app.needToShowAd());

        // showInterstitial(true) steps the count back under the cap so one more ad can show.
        app.showInterstitial(true);
        assertEquals(1, app.adDisplayCount);
        // After the step back to 1, the next start shows an ad again and brings the count back to
        // 2, with a second close callback.
        app.startActivityWithAd(from, target, false);
        assertFalse(b.b_2.b(from));
        assertEquals(target, shadowOf(from).getNextStartedActivity());
        assertEquals(2, closed[0]);

        // Disabled ads leave the count alone even when asked to show anyhow.
        prefs.setAdDisable("1");
        // The count stays at 2 because ads are disabled, even though showInterstitial was asked
        // with true.
        app.showInterstitial(true);
        assertEquals(2, app.adDisplayCount);
    }

    @Test
    public void detectAdTypeNeedsAllConditionsAndAKnownTag() throws Exception {
        adsOn("im");
        app.detectAdType();
        assertEquals(AdNetwork.INMOBI, app.adType);
        assertFalse(app.hasNoAdType());
        prefs.setRandom(AppConstants.amTag);
        app.detectAdType();
        assertEquals(AdNetwork.ADMOB, app.adType);
        prefs.setRandom("XX");
        app.detectAdType();
        assertTrue(app.hasNoAdType());

        // Each of the following three blocks breaks exactly one condition that adsOn set up
        // (apply_playstore, ad_disable, installer), and each alone yields NONE despite a known
        // tag.
        prefs.setRandom(AppConstants.imTag);
        prefs.setApplyPlaystore("0");
        app.detectAdType();
        assertEquals(AdNetwork.NONE, app.adType);
        prefs.setApplyPlaystore("1");
        prefs.setAdDisable("1");
        app.detectAdType();
        assertEquals(AdNetwork.NONE, app.adType);
        prefs.setAdDisable("0");
        installedFrom("com.other.store");
        app.detectAdType();
        assertEquals(AdNetwork.NONE, app.adType);

        // The rotating tag: one flag is taken as is; of several, never the last one again.
        prefs.setIsRandom("1");
        prefs.setAdFlag(AppConstants.imTag);
        prefs.setRandom("");
        // A single flag is returned as is, and the pick is also written back as the stored tag,
        // which the next picks compare against.
        assertEquals(AppConstants.imTag, AppUtils.pickRotatingValue(app, true));
        assertEquals(AppConstants.imTag, prefs.getRandom());
        prefs.setAdFlag("FB_IM");
        // With two flags and imTag stored last, the pick is fbTag, and the following call switches
        // back to imTag rather than repeating fbTag.
        assertEquals(AppConstants.fbTag, AppUtils.pickRotatingValue(app, true));
        assertEquals(AppConstants.imTag, AppUtils.pickRotatingValue(app, true));
        // Every flag equal to the last one: that one again, with no endless search for another.
        prefs.setAdFlag("IM_IM");
        // The pick runs on its own thread with a 5 second limit, so a search that never ends fails
        // the test with a TimeoutException instead of hanging it.
        assertEquals(AppConstants.imTag, Executors.newSingleThreadExecutor().submit(() -> AppUtils.pickRotatingValue(app, false)).get(5, TimeUnit.SECONDS));
        prefs.setIsRandom("0");
        assertEquals(AppConstants.imTag, AppUtils.pickRotatingValue(app, false));
    }

    @Test
    public void needToShowAdByTimeOrClicksUntilTheCap() {
        // ad_freq_time is 60000 ms, an ad is due after 3 counted clicks, and the cap is 5
        // displays.
        prefs.putPreference("ad_freq_time", "60000");
        prefs.putPreference("ad_freq_count", "3");
        prefs.setAdCount(5);
        app.adDisplayCount = 0;
        app.lastAdTime = 0L;

        // lastAdTime 0 lies far more than 60000 ms in the past, so the first call is true. That
        // true answer starts a new interval, so the call just after it is false.
        assertTrue(app.needToShowAd());
        assertFalse(app.needToShowAd());
        app.incrementClickCounter();
        app.incrementClickCounter();
        assertFalse(app.needToShowAd());
        app.incrementClickCounter();
        // The third click reaches ad_freq_count 3 and gives true. Clicks restart from zero after
        // it, so one more click is not enough.
        assertTrue(app.needToShowAd());
        app.incrementClickCounter();
        assertFalse(app.needToShowAd());

        app.lastAdTime = System.currentTimeMillis() - 61000;
        // 61000 ms since the last ad exceeds the 60000 ms interval, so time alone brings an ad,
        // and the click counter is reset to 0.
        assertTrue(app.needToShowAd());
        assertEquals(0, app.clickCount);

        app.lastAdTime = 0L;
        // Reaching the cap of 5 outweighs the elapsed time: lastAdTime 0 would otherwise make an
        // ad due.
        app.adDisplayCount = 5;
        assertFalse(app.needToShowAd());
    }

    @Test
    public void bannerLoadsOnlyForPlayStoreInstallsWithTheBannerNetwork() {
        BannerView banner = new BannerView(app);
        LinearLayout container = new LinearLayout(app);
        adsOn(AppConstants.imTag);
        app.detectAdType();
        // With imTag and the installer that adsOn sets, the banner loads and its container is made
        // visible.
        app.displayBanner(banner, container);
        assertTrue(banner.isLoaded());
        assertEquals(View.VISIBLE, container.getVisibility());

        prefs.setRandom(AppConstants.fbTag);
        app.detectAdType();
        banner = new BannerView(app);
        // fbTag is a known network but not one this test expects a banner for, so nothing loads
        // and both views are set to GONE.
        app.displayBanner(banner, container);
        assertFalse(banner.isLoaded());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, container.getVisibility());

        // A null installer hides the banner even with imTag, and the last call checks that null
        // views are accepted without an exception.
        installedFrom(null);
        prefs.setRandom(AppConstants.imTag);
        app.detectAdType();
        banner = new BannerView(app);
        container = new LinearLayout(app);
        app.displayBanner(banner, container);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        app.displayBanner(null, null);
    }

    @Test
    public void adLoaderFollowsTheNetworksTheSystemReports() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the loader created next starts out disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdLoader loader = app.getAdManager();
        // getAdManager registered a network callback with the ConnectivityManager. The test drives
        // that first registered callback by hand to imitate the system.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        assertFalse(loader.isConnected());
        assertFalse(AppUtils.isNetworkConnected());

        Network wifi = ShadowNetwork.newInstance(1);
        callback.onAvailable(wifi);
        assertTrue(loader.isConnected());
        assertTrue(AppUtils.isNetworkConnected());
        callback.onLost(wifi);
        assertFalse(loader.isConnected());

        callback.onAvailable(wifi);
        // destroy drops the connected state even though the network was last reported available.
        // release then unregisters the callback, leaving none registered.
        loader.destroy();
        assertFalse(loader.isConnected());
        loader.release();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
