/*
 * Opens campaigns from the home list into OfferDTODetailActivity and checks its texts, the earn
 * button's tracking link with its placeholders filled, and the featured OfferDialog. It also
 * checks the WebView's handling of store links and the install that leads to a credited payout.
 * openFromHome does the shared path: sign in, wait for the advertising id, build MainActivity, lay
 * out its 6-row home list, tap one row, and build the detail screen from the intent that tap
 * started. The setup grants phone-state permission and sets a device id so the device placeholder
 * has a value, and makes async tasks run inline.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.OfferDialog;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.RechargeTransaction;

/**
 * An offer's detail screen and the featured-offer dialog, and the install that earns the payout
 * (issue 6). Home list positions: 0 Quick Notes (APK, featured), 1 Shop Smart (CPS), 3 Daily Quiz
 * (WebView).
 */
public class OfferDetailTest extends SignedInTest {
    /**
     * Device id given to the TelephonyManager shadow; it appears as the device value in tracking
     * links.
     */
    private static final String IMEI = "356938035643809";
    private AppPreferences prefs;
    /**
     * Set by openFromHome, so the tests can then read the home activity's lists and balance.
     */
    private MainActivity main;
    private RecyclerView home;

    @Before
    public void deviceWithIds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The featured dialog's advertising-id task then finishes before its button can be tapped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void installAfterEarnCreditsThePayout() {
        OfferDTODetailActivity detail = openFromHome("priya@example.com", 1);
        assertEquals("Shop Smart", text(detail, R.id.tvCamptitle));
        assertEquals("Shopping app", text(detail, R.id.tvCampDetails));
        assertEquals("Install Shop Smart, register and make a first purchase.", text(detail, R.id.tvCampdesc).trim());
        // The payout of 25 is shown without decimals here, while the toolbar wallet shows two.
        assertEquals("₹ 25", text(detail, R.id.tv_price));
        assertEquals("Note: the payout is credited once the offer's steps are completed.", text(detail, R.id.note_text));

        detail.findViewById(R.id.rlEarnButton).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the placeholders present in campaign 102's template are filled: the clickid of
        // uid_102 and the aid from SignedInTest; gaid and device are absent.
        assertEquals("http://service.example/track/click?camp=102&clickid=" + prefs.getUid() + "_102&aid=" + ANDROID_ID, browser.getDataString());

        // The app gets installed: MainActivity's InstallReceiver reports it, the ongoing tab shows it pending.
        RecyclerView ongoing = main.ongoingFragment.getView().findViewById(R.id.list);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.shopsmart")));
        // The wait covers the receiver's work reaching the ongoing list; its single row stays
        // Pending until the callback.
        waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() == 1);
        ongoing.measure(0, 0);
        ongoing.layout(0, 0, 720, 2000);
        assertEquals("Pending", ((TextView) ongoing.getChildAt(0).findViewById(R.id.rating)).getText().toString());

        // 15 s later the app sends the click's callback, which credits the payout; the balance
        // refresh (event 54) then shows 10 + 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Waiting for the searched-package list to empty makes sure the payout is credited before
        // the balance refresh is posted.
        waitFor(() -> prefs.getPackageSearch().isEmpty());
        EventBus.getInstance().getChannel(3).post(54, "");
        waitFor(() -> "₹ 35.00".equals(wallet(main)));
    }

    @Test
    public void earnFillsEveryPlaceholderInDetailAndFeaturedDialog() {
        OfferDTODetailActivity detail = openFromHome("kiran@example.com", 0);
        // Campaign 101's template has every placeholder: clickid uid_101, gaid the stored
        // advertising id, device the IMEI, and aid the Android id.
        String filled = "http://service.example/track/click?camp=101&clickid=" + prefs.getUid() + "_101&gaid="
                + prefs.getAdvertiseId() + "&device=" + IMEI + "&aid=" + ANDROID_ID;
        detail.findViewById(R.id.rlEarnButton).performClick();
        assertEquals(filled, shadowOf(detail).getNextStartedActivity().getDataString());

        // Keeps the last OfferDialog shown, which is the one the home screen opened for the
        // featured campaign, position 0.
        OfferDialog featured = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OfferDialog) {
                featured = (OfferDialog) dialog;
            }
        }
        assertEquals("Quick Notes", ((TextView) featured.findViewById(R.id.tvCamptitle)).getText().toString());
        // The dialog's button builds the same link as the detail screen, starts it from
        // MainActivity, and closes the dialog.
        assertEquals("Get ₹10", ((TextView) featured.findViewById(R.id.txt_submit)).getText().toString());
        featured.findViewById(R.id.txt_submit).performClick();
        assertEquals(filled, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(featured.isShowing());

        // A web offer opens in the dialog's WebView; the wait dialog goes once the page has loaded.
        OfferDialog dialog = new OfferDialog(main, new RechargeTransaction("104", "Daily Quiz", "com.example.dailyquiz", "", "WEB",
                "", "5", "WEB", "", "", "", "http://service.example/track/web?camp=104", "", "", ""));
        dialog.show();
        dialog.findViewById(R.id.txt_submit).performClick();
        WebView page = dialog.findViewById(R.id.wbRedirect);
        // The submit click shows a wait dialog. Calling the client's onPageFinished by hand, since
        // Robolectric's WebView loads nothing, makes the dialog close it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(wait.isShowing());
    }

    @Test
    public void webViewHandsOwnStoreLinkToStoreAndDeactivatesOnAnyOther() {
        OfferDTODetailActivity detail = openFromHome("sunil@example.com", 3);
        detail.findViewById(R.id.rlEarnButton).performClick();
        WebView web = detail.findViewById(R.id.wbRedirect);
        // A web campaign loads its link inside the detail screen's WebView instead of a browser,
        // with clickid uid_104 and aid filled.
        assertEquals("http://service.example/track/web?camp=104&clickid=" + prefs.getUid() + "_104&aid=" + ANDROID_ID,
                shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, "https://play.google.com/store/apps/details?id=com.example.dailyquiz", null);
        assertEquals("market://details?id=com.example.dailyquiz", shadowOf(detail).getNextStartedActivity().getDataString());
        assertFalse(detail.isFinishing());

        // Any other store link ends the offer: a toast is shown, and the screen finishes.
        client.onPageStarted(web, "market://details?id=com.other.game", null);
        waitFor(detail::isFinishing);
        assertEquals("This offer not available.", ShadowToast.getTextOfLatestToast());
        // The server has dropped the campaign: a new home list leaves it out.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        RecyclerView list = again.homeFragment.getView().findViewById(R.id.list);
        // The list now holds 5 rows instead of 6, because campaign 104 has been dropped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void offerMissingFromIntentClosesWithInvalidDetail() {
        // With no extras there is no offer, so the screen closes at once with a toast.
        OfferDTODetailActivity detail = Robolectric.buildActivity(OfferDTODetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals("Invalid detail", ShadowToast.getTextOfLatestToast());
    }

    /** Signs in, opens the home screen and taps the campaign at the position; returns its detail screen. */
    private OfferDTODetailActivity openFromHome(String email, int position) {
        Intent open = signIn(email);
        // Waits for the advertising id so that links using gaid are built with it filled.
        waitFor(() -> !prefs.getAdvertiseId().isEmpty());
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        home = main.homeFragment.getView().findViewById(R.id.list);
        // All 6 campaigns must be bound before a row can be tapped; the layout that follows
        // creates the row views the click needs.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 6);
        home.measure(0, 0);
        home.layout(0, 0, 720, 4000);
        home.getChildAt(position).findViewById(R.id.ll_main).performClick();
        // The detail screen is built from the intent that MainActivity started, as the system
        // would deliver it.
        return Robolectric.buildActivity(OfferDTODetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(OfferDTODetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Unlike MainActivityTest's wallet, this helper does not idle the looper, so callers poll it
     * with waitFor.
     */
    private static String wallet(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.app_bar);
        return ((TextView) toolbar.getMenu().findItem(R.id.action_wallet).getActionView().findViewById(R.id.tvRupeeLeftDrawer)).getText().toString();
    }
}
