/*
 * Checks MainActivity for a signed-in user: the drawer items, the toolbar wallet, the home and
 * ongoing tabs, the check-in line and the update dialog. Each test signs in through SignedInTest's
 * signIn, which returns the intent that opens home. homeWith rebuilds the activity from the cached
 * user-detail reply with chosen entries of its "logic" object overwritten, so one sign-in serves
 * several configurations. It also destroys the previous activity and clears shown dialogs first,
 * so updateDialog sees only the new activity's dialogs. Reads idle the main looper or wait,
 * because the activity fills its views from posted and background work.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ayetstudios.publishersdk.AyetSdk;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.api.GetUserDetailRequest;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.RechargeTransaction;

/**
 * The home screen (issue 5): drawer, toolbar wallet, the two bottom tabs, and the rules it rests on.
 */
public class MainActivityTest extends SignedInTest {

    @Test
    public void homeScreenAfterSignIn() throws Exception {
        // The click id is the uid and the campaign id joined by an underscore, the same shape the
        // detail screen builds into its tracking links.
        Intent open = signIn("asha@example.com");
        String uid = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getUid();
        // The campaign network reports Quick Notes (payout 10) done for this user's click.
        try (InputStream in = new URL("http://service.example/webservice/camp_callback.php?clickid=" + uid + "_101").openStream()) {
            // The body is read to the end, so the callback request has completed before the home
            // screen loads its lists.
            in.readAllBytes();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        RecyclerView home = main.homeFragment.getView().findViewById(R.id.list);
        RecyclerView ongoing = main.ongoingFragment.getView().findViewById(R.id.list);
        // The home list settles at 5 rows: the 6 campaigns minus campaign 101, which the callback
        // marked completed.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 5 && ongoing.getAdapter() != null);

        // Drawer: every item, as the stand-in settings enable refer, leaderboard and GameZop.
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The item's title is the failure message, so a hidden item is named in the test report.
        for (int i = 0; i < drawer.size(); i++) {
            assertTrue(drawer.getItem(i).getTitle().toString(), drawer.getItem(i).isVisible());
        }
        // The toolbar still shows the sign-up balance of 10.00, because the callback's payout is
        // only read in by a later refresh.
        assertEquals("₹ 10.00", wallet(main).getText().toString());
        assertEquals("asha@example.com", ((TextView) main.findViewById(R.id.tvWallet)).getText().toString());

        // The offerwall entry shows once the offerwall reports the balance, and opens it.
        View moreOffers = main.homeFragment.getView().findViewById(R.id.txt_more_offers);
        assertEquals(View.VISIBLE, moreOffers.getVisibility());
        moreOffers.performClick();
        // Reads the most recent entry in the SDK's record of shown offerwalls.
        assertEquals("default_offerwall", last(AyetSdk.getShownOfferwalls()));

        // Home tab: the campaigns less the completed one; a tap opens the detail screen.
        home.measure(0, 0);
        home.layout(0, 0, 720, 4000);
        // Position 0 is the second campaign, because the completed campaign that normally comes
        // first is left out.
        assertEquals("Shop Smart", ((TextView) home.getChildAt(0).findViewById(R.id.title)).getText().toString());
        home.getChildAt(0).findViewById(R.id.ll_main).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDTODetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped campaign reaches the detail screen as the serializable "offer" extra, here
        // campaign 102.
        assertEquals("102", ((RechargeTransaction) detail.getSerializableExtra("offer")).getId());

        // Ongoing tab: the user's install.
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item2);
        // Selecting the second tab hides the home fragment and shows the ongoing one; the wait
        // covers the fragment transaction running later.
        waitFor(() -> main.homeFragment.isHidden() && !main.ongoingFragment.isHidden());
        ongoing.measure(0, 0);
        ongoing.layout(0, 0, 720, 2000);
        assertEquals(1, ongoing.getAdapter().getItemCount());
        assertEquals("Quick Notes", ((TextView) ongoing.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The install credited by the callback is the single ongoing entry, and it is marked
        // Completed.
        assertEquals("Completed", ((TextView) ongoing.getChildAt(0).findViewById(R.id.rating)).getText().toString());

        // Event 54 refreshes the toolbar balance from the server (10 + the payout 10).
        EventBus.getInstance().getChannel(3).post(54, "");
        // wallet() idles the looper on every call, so the wait sees the refreshed text: 10 + the
        // payout of 10 = 20.00.
        waitFor(() -> wallet(main).getText().toString().equals("₹ 20.00"));
        ((View) wallet(main).getParent()).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Leaderboard while offline: the no-network dialog, and nothing opens.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the leaderboard item show the no-network dialog
        // instead of starting anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_item_wallpaper_leaderbord, 0);
        assertEquals(main.getString(R.string.error_msg_no_network), dialogText(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerItemsFollowSettings() throws Exception {
        Intent open = signIn("ravi@example.com");
        // A referrer_amount of "0" hides refer, an is_leaderbord of "1" shows the leaderboard, and
        // an empty gamezop_enable hides the more-apps item.
        MainActivity main = homeWith(open, "referrer_amount", "0", "is_leaderbord", "1", "gamezop_enable", "").get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_item_refer).isVisible());
        assertTrue(drawer.findItem(R.id.nav_item_wallpaper_leaderbord).isVisible());
        assertFalse(drawer.findItem(R.id.nav_item_more_apps).isVisible());

        // An empty referrer_amount also hides refer, "0" hides the leaderboard, and a URL in
        // gamezop_enable shows more apps.
        main = homeWith(open, "referrer_amount", "", "is_leaderbord", "0", "gamezop_enable", "http://gamezop.example/").get();
        drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_item_refer).isVisible());
        assertFalse(drawer.findItem(R.id.nav_item_wallpaper_leaderbord).isVisible());
        assertTrue(drawer.findItem(R.id.nav_item_more_apps).isVisible());
    }

    @Test
    public void checkInLineTakesTheAmountOfTheCountAndResetsItOutOfRange() throws Exception {
        Intent open = signIn("meena@example.com");
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // A stored count of 2 shows the check-in line offering ₹3.
        prefs.setCheckedCount(2);
        MainActivity main = homeWith(open).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_checkin).getVisibility());
        assertEquals("Click here for Check In to get ₹3", ((TextView) main.findViewById(R.id.txt_checkin)).getText().toString());

        // A count of 7 is out of range: it is reset to 0, and the line offers ₹1.
        prefs.setCheckedCount(7);
        main = homeWith(open).get();
        assertEquals("Click here for Check In to get ₹1", ((TextView) main.findViewById(R.id.txt_checkin)).getText().toString());
        assertEquals(0, prefs.getCheckedCount());
    }

    @Test
    public void updateDialogIsForcedOnlyByForceUpdate() throws Exception {
        Intent open = signIn("john@example.com");
        // The app is version 1: the same version asks nothing.
        homeWith(open, "app_version", "1");
        assertNull(updateDialog());

        // A newer version with force_update "0" gives a cancelable dialog; its visible negative
        // button dismisses it and leaves home running.
        MainActivity main = homeWith(open, "app_version", "2", "force_update", "0").get();
        AlertDialog optional = updateDialog();
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
        assertFalse(main.isFinishing());

        // force_update "1" makes the dialog non-cancelable with its negative button gone; the
        // positive button opens the app's market page and finishes home.
        main = homeWith(open, "app_version", "2", "force_update", "1").get();
        AlertDialog forced = updateDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=free.mobilerecharge.com", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * MainActivity opened with the signed-in user's cached reply, its settings changed as given
     * (key, value pairs); the last one is destroyed first.
     */
    private ActivityController<MainActivity> homeWith(Intent open, String... settings) throws Exception {
        // Only one MainActivity is kept alive, so the earlier one's dialogs and work do not mix
        // with the next check.
        if (current != null) {
            current.destroy();
        }
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Each key and value pair is written into the cached reply's logic object; an odd number
        // of settings throws on the missing value at settings[i + 1].
        JSONObject reply = new JSONObject(prefs.getPreference("16"));
        for (int i = 0; i < settings.length; i += 2) {
            reply.getJSONObject("logic").put(settings[i], settings[i + 1]);
        }
        // The edited reply is parsed the way a server reply is and handed to OfflineInfoManager,
        // so the activity built next sees the changed settings.
        OfflineInfoManager.getInstance().setInfo(GetUserDetailRequest.parseUserDetail(reply.toString()));
        // Clearing shown dialogs lets updateDialog look only at dialogs from the activity about to
        // be built.
        ShadowDialog.reset();
        current = Robolectric.buildActivity(MainActivity.class, open).setup();
        return current;
    }

    /**
     * The activity that homeWith built last; null until its first call.
     */
    private ActivityController<MainActivity> current;

    /**
     * Returns the last shown CustomAlertDialog titled "Update Available", or null if none. The
     * loop runs to the end, so a later match wins.
     */
    private static AlertDialog updateDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomAlertDialog && "Update Available".equals(
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString())) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /**
     * Throws on an empty list.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }

    private static TextView wallet(MainActivity main) {
        // Idles the main looper first so pending UI updates, such as a balance refresh, have run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.app_bar);
        return toolbar.getMenu().findItem(R.id.action_wallet).getActionView().findViewById(R.id.tvRupeeLeftDrawer);
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
    }
}
