/*
 * Exercises the push-message service, device-token upload, install tracking and install-referrer
 * handling against the test server, using the real RewardApplication, AppPreferences and EventBus
 * singletons. setUp records every event type sent on EventBus channel 3 into events, and fixes
 * ANDROID_ID to the value that the referral and bonus signups pass as their device id. Timed
 * behaviour is advanced with the main looper's idleFor. Server effects are awaited with waitFor
 * and counted per path through server.requestCount.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.TextValue;
import free.mobilerecharge.com.recharge.OngoingListFragment;

/**
 * Push messages (MyFirebaseMessagingService), the token upload, install tracking (InstallReceiver as
 * MainActivity registers it) and the install referrer read through the real installreferrer
 * library, against the backend stand-in.
 */
public class PushAndInstallTest extends BackendTest {
    private RewardApplication app;
    private AppPreferences prefs;
    private MyFirebaseMessagingService service;
    /**
     * Event types in arrival order. JUnit makes a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = (RewardApplication) RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // The service is created through Robolectric so that it has a context for posting
        // notifications.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        EventBus.getInstance().getChannel(3).register((type, data) -> {
            events.add(type);
            return 3;
        }, 0);
        // Signups below that pass this same value as their device id are matched to this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * The payload is a single "data" entry holding JSON with code and msg. msg is inserted without
     * escaping, so test messages must not contain quotes.
     */
    private void push(String code, String msg) {
        service.onMessageReceived(new RemoteMessage("sender-1",
                Collections.singletonMap("data", "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}")));
        // Each notification's id and request code is the wall-clock millisecond it was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // Without this pause, two back-to-back pushes could land in the same millisecond and
            // get the same notification id, and the second would replace the first.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent of the notification that shows this message. */
    private Intent opens(String msg) {
        // Matches on the "message" extra of each content intent, so if two notifications share a
        // text, the first one found is returned.
        for (Notification notification : notifications()) {
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if (msg.equals(intent.getStringExtra("message"))) {
                return intent;
            }
        }
        throw new AssertionError("no notification for " + msg);
    }

    /** Signs a user up on the stand-in server through the app's own request and returns it. */
    private LoginResponse signUp(String email, String googleId, String deviceId, String referer) {
        // Arguments follow the ApiClient order: email, name, device id, Google id, two empty
        // fields, referrer.
        return (LoginResponse) call(cb -> new ApiClient(app).googleSignup(email, "User", deviceId, googleId, "", "", referer, cb));
    }

    private String balanceOf(String uid) {
        return ((TextValue) call(cb -> new ApiClient(app).fetchUserAmount(uid, cb))).getValue();
    }

    /** A logged-in user on the home screen: MainActivity loads the details and both tabs. */
    private MainActivity home(String uid) {
        // Login flag and uid are stored before the activity is built, so MainActivity starts up as
        // this user.
        prefs.setLoggedIn(true);
        prefs.setUid(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab has stored the campaigns' packages and the ongoing tab shows no installs yet.
        waitFor(() -> !prefs.getPackageString().isEmpty() && ongoingTab(main).getView() != null
                && ongoingTab(main).getView().findViewById(R.id.rl_no_content).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Fails with a message instead of returning null, so a missing tab is reported clearly rather
     * than as a later NullPointerException.
     */
    private static OngoingListFragment ongoingTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OngoingListFragment) {
                return (OngoingListFragment) fragment;
            }
        }
        throw new AssertionError("no ongoing tab");
    }

    private static RecyclerView ongoingList(MainActivity main) {
        return ongoingTab(main).getView().findViewById(R.id.list);
    }

    /** The package as the system would have it installed, with a launcher activity. */
    private void install(String packageName) {
        // Registers the package, then a launcher activity that resolves for it, then broadcasts
        // PACKAGE_ADDED. InstallReceiver is registered by MainActivity, so the broadcast only
        // matters while a home screen is alive.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // Without this launcher entry, the tracked-install test could not see the app open the
        // newly installed package.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Idling delivers the broadcast and runs whatever the receiver posts before the test
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play Store's referrer service, bindable as the installreferrer library looks for it, answering this referrer. */
    private static void playStoreReferrer(Application app, final String referrer) {
        // The Play Store package and service class under which the installreferrer library looks
        // for the referrer service.
        ComponentName component = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = component.getPackageName();
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = component.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = component.getPackageName();
        resolved.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        // Robolectric returns this stub when the library binds the intent above. Its override
        // answers every request with the given referrer under install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    /** The app started on a device whose Play Store hands in the referrer "R_1001" for this install. */
    public static class ReferredApp extends RewardApplication {
        @Override
        public void onCreate() {
            // The referrer service must exist before super.onCreate, because the application
            // starts reading the install referrer during its own startup.
            playStoreReferrer(this, "R_1001");
            super.onCreate();
        }
    }

    @Test
    public void codeOneMessagePostsOneNotificationWithTheMessage() {
        push("1", "Your offer is approved");

        assertEquals(1, notifications().size());
        Intent opened = opens("Your offer is approved");
        assertEquals(AlertActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("code"));
        assertFalse(opened.hasExtra("display_rate"));
        assertFalse(opened.hasExtra("isAyetOpen"));
        // A code 1 message sends event 54 and then 55 on channel 3.
        assertEquals(List.of(54, 55), events);
    }

    @Test
    public void messageCodeBranches() {
        // Code 2 adds display_rate to the notification's intent and sends the same two events.
        push("2", "Thanks");
        Intent opened = opens("Thanks");
        assertTrue(opened.getBooleanExtra("display_rate", false));
        assertEquals(List.of(54, 55), events);

        push("1", "Recharge successful for 9876543210");
        // This code 1 message also gets display_rate, which the plain code 1 message in the first
        // test did not.
        assertTrue(opens("Recharge successful for 9876543210").getBooleanExtra("display_rate", false));

        // Cleared so that the code 3 message's events are checked on their own.
        events.clear();
        push("3", "New offers");
        opened = opens("New offers");
        assertTrue(opened.getBooleanExtra("isAyetOpen", false));
        assertFalse(opened.hasExtra("display_rate"));
        assertTrue(events.isEmpty());

        // Code 11 posts no notification. Its msg becomes the stored protocol instead.
        push("11", "https");
        assertEquals("https", prefs.getProtocol());
        push("7", "Ignored");
        // Code 7 is ignored, so only the code 2, 1 and 3 notifications exist.
        assertEquals(3, notifications().size());
        assertTrue(events.isEmpty());

        // Tapped while the app runs: the home screen rates once, and not again when the phone is turned.
        prefs.setProtocol("http"); // back to the stand-in after code 11
        prefs.setLoggedIn(true);
        prefs.setUid(signUp("rate@example.com", "g-rate", "dev-rate", "").getUid());
        // With isRunning set, the test reads the home-screen intent that AlertActivity started and
        // builds MainActivity from it.
        RewardApplication.isRunning = true;
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, opens("Recharge successful for 9876543210")).setup().get();
        ActivityController<MainActivity> rated = Robolectric.buildActivity(MainActivity.class, shadowOf(alert).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // recreate rebuilds the activity with the same intent, as a rotation would. The single
        // RatingDialog count shows the prompt is not shown a second time.
        rated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof RatingDialog).count());
    }

    @Test
    public void newTokenIsUploadedOncePerChangeForAStoredUser() {
        String path = "/reward/api/update_device_token.php";
        // No uid is stored yet, so the token is not uploaded and the server sees no request.
        service.onNewToken("token-A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount(path));

        prefs.setUid(signUp("tok@example.com", "g-tok", "dev-tok", "").getUid());
        service.onNewToken("token-A");
        // The stored device id changes once the upload finishes, which gives the test a point to
        // wait on.
        waitFor(() -> "token-A".equals(prefs.getDeviceId()));
        // Sending the same token again adds no request, so uploads happen only when the token
        // differs from the stored one.
        service.onNewToken("token-A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requestCount(path));

        service.onNewToken("token-B");
        waitFor(() -> "token-B".equals(prefs.getDeviceId()));
        assertEquals(2, server.requestCount(path));
    }

    @Test
    public void trackedInstallIsReportedAndShowsPendingInTheOngoingTab() {
        MainActivity main = home(signUp("ina@example.com", "g-ina", "dev-ina", "").getUid());
        // The home tab's stored package list must contain quicknotes for this install to count as
        // tracked.
        assertTrue(prefs.getPackageString().contains("com.example.quicknotes"));
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.action_item2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ongoingTab(main).isVisible());

        install("com.example.quicknotes");
        // A tracked install opens the new app through the launcher activity that install
        // registered.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("com.example.quicknotes", launched.getComponent().getPackageName());

        RecyclerView list = ongoingList(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView has no window size under Robolectric, so it is measured and laid out at
        // 720x1280 by hand to create its child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("Quick Notes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.rating)).getText().toString());
        assertEquals(1, server.requestCount("/reward/api/add-user-installed-campaign.php"));

        // com.example.quick is a prefix of the tracked name but not a tracked package. Nothing
        // launches and no second report is sent, so matching is on the whole package name.
        install("com.example.quick");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, server.requestCount("/reward/api/add-user-installed-campaign.php"));
    }

    @Test
    public void searchedPackageInstallSendsTheCampaignCallback15sLater() throws Exception {
        String uid = signUp("cps@example.com", "g-cps", "dev-cps", "").getUid();
        MainActivity main = home(uid);
        // The search value is package_uid_campaign. The later my_shop case shows the last two
        // underscore fields are split off, even when the package name itself contains "_".
        prefs.setPackageSearch("com.example.shopsmart_" + uid + "_102");

        // An app whose name is only a prefix of the searched one starts no check.
        install("com.example.shop");
        // The private handler is read by reflection to prove the prefix install posted no
        // campaignCallbackRunnable.
        Field handler = RewardApplication.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(app)).hasCallbacks(app.campaignCallbackRunnable));
        install("com.example.shopsmart");
        waitFor(() -> server.requestCount("/reward/api/add-user-installed-campaign.php") == 1);
        // After 14 s of looper time no callback has gone out. One more second reaches 15 s, when
        // the posted runnable sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(0, server.requestCount("/webservice/camp_callback.php"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pending search is cleared once the callback is sent, so it cannot fire twice.
        waitFor(() -> prefs.getPackageSearch().isEmpty());
        assertEquals(1, server.requestCount("/webservice/camp_callback.php"));
        // Startup 10 plus the campaign's payout of 25.
        assertEquals("35", balanceOf(uid));
        assertFalse(main.isFinishing());

        // A package name with "_": the click id is still the uid and the campaign (Quick Notes, 10).
        prefs.setPackageSearch("com.example.my_shop_" + uid + "_101");
        install("com.example.my_shop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> prefs.getPackageSearch().isEmpty());
        // Campaign 101 pays 10, so the balance goes from 35 to 45.
        assertEquals("45", balanceOf(uid));
    }

    @Test
    @Config(application = ReferredApp.class)
    public void referralReferrerReadAtStartLeadsToTheReferralClaim() {
        // ReferredApp started the read during startup. Once the sent flag is set, the stored
        // referral id is the referrer with its "R_" prefix removed: R_1001 gives 1001.
        waitFor(() -> prefs.isRefererSent());
        assertEquals("1001", prefs.getReferralId());
        // This signup receives uid 1001, matching the referral id, so the claim later credits a
        // real account.
        String referrerId = signUp("ref@example.com", "g-ref", "dev-ref", "").getUid();
        assertEquals("1001", referrerId);

        // The new user signs up from this device with the referrer, then opens the home screen.
        String uid = signUp("new@example.com", "g-new", "a1b2c3d4e5f60718", app.referrer).getUid();
        home(uid);
        // The home screen sends the referral claim and then clears the stored id. Each side ends
        // at 15, which is the startup 10 plus 5 from the claim.
        waitFor(() -> prefs.getReferralId().isEmpty());
        assertEquals(1, server.requestCount("/reward/api/add-referrer-amount.php"));
        assertEquals("15", balanceOf(referrerId));
        assertEquals("15", balanceOf(uid));

        // Read once per install.
        app.readInstallReferrer();
        // refererSent is still set, so a second read changes nothing and the referral id stays
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getReferralId().isEmpty());
    }

    @Test
    public void bonusReferrerLeadsToTheBonusClaimAndOthersAreOnlyLogged() {
        playStoreReferrer(app, "B_WELCOME5");
        app.readInstallReferrer();
        waitFor(() -> prefs.isRefererSent());
        // The "B_" prefix marks a bonus: B_WELCOME5 is stored as bonus id WELCOME5, and no
        // referral id is set.
        assertEquals("WELCOME5", prefs.getBonusId());
        String uid = signUp("bon@example.com", "g-bon", "a1b2c3d4e5f60718", app.referrer).getUid();
        home(uid);
        waitFor(() -> prefs.getBonusId().isEmpty());
        assertEquals(1, server.requestCount("/reward/api/add-bonus.php"));
        // Startup 10 plus the bonus gives 15.
        assertEquals("15", balanceOf(uid));

        // The sent flag is cleared, otherwise the next read would be skipped just like the repeat
        // read in the referral test.
        prefs.setRefererSent(false);
        playStoreReferrer(app, "utm_source=ads");
        app.readInstallReferrer();
        waitFor(() -> prefs.isRefererSent());
        // A referrer with neither prefix sets no id. It is only logged, with the raw string in
        // Refer_From.
        assertTrue(prefs.getReferralId().isEmpty() && prefs.getBonusId().isEmpty());
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // The last logged event is checked because earlier steps in this test may have logged
        // other events.
        Pair<String, Bundle> last = logged.get(logged.size() - 1);
        assertEquals("Refer_User", last.first);
        assertEquals("utm_source=ads", last.second.getString("Refer_From"));
    }
}
