/*
 * Drives the leaderboard, profile, refer, terms and privacy, about, transfer and games screens
 * through Robolectric, with each test signing a user up before building the activity it checks.
 * Server-side state is prepared through ApiClient calls wrapped in call, whose results are
 * asserted at once. Screen updates that arrive later are awaited with waitFor before anything is
 * read. Dialogs, toasts, started intents and web views are read back through Robolectric shadows,
 * so each click's result must be read before the next click replaces the latest dialog or next
 * started activity.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.ApiClient;

/** Issue 10: leaderboard, profile, refer and earn, terms and privacy, about, transfer, GameZop. */
public class OtherScreensTest extends SignedInTest {

    /** Signs each user up and has them recharge their whole balance after the given campaign credits. */
    private static void recordRecharges(String[][] users) {
        // Each row is {email, name, recharge amount, comma-separated campaign ids}. A campaign
        // callback is keyed as uid_campaign, so a row with "101,102" sends uid_101 and then
        // uid_102 before the recharge.
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        for (String[] user : users) {
            String uid = signUp(user[0], user[1]);
            // Splitting an empty campaign column gives one empty string, not an empty array, so
            // this check is what skips users with no credits.
            for (String camp : user[3].split(",")) {
                if (!camp.isEmpty()) {
                    assertEquals("1", call(cb -> client.sendCampaignCallback(uid + "_" + camp, cb)).getStatus());
                }
            }
            // Status "1" is asserted on every request, so a refused recharge fails here instead of
            // showing up later as a missing leaderboard row.
            assertEquals("1", call(cb -> client.requestRecharge(uid, "9876543210", user[2], "Delhi", "AT", "Airtel", "", cb)).getStatus());
        }
    }

    /**
     * Entries arrive asynchronously, and the first-place name turning non-empty is the signal
     * these tests use that the data has been filled in.
     */
    private static LeaderBoardActivity openLeaderboard() {
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        waitFor(() -> !((TextView) board.findViewById(R.id.txt_name1)).getText().toString().isEmpty());
        return board;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardShowsRechargesInPayoutOrder() {
        // Recording order is 10, 35, 45, 20, but the screen ranks by payout. So 45 goes to the
        // txt_name1 slot, 35 to txt_name, 20 to txt_name2, and the smallest, 10, goes to the list
        // as rank 4.
        recordRecharges(new String[][]{
                {"alice1234@example.com", "Alice", "10", ""},
                {"carol5678@example.com", "Carol", "35", "102"},
                {"dave0000@example.com", "Dave", "45", "101,102"},
                {"bert9999@example.com", "Bert", "20", "101"}});
        LeaderBoardActivity board = openLeaderboard();

        // The header carries today's date in dd/MM/yyyy, so the expected text is built with the
        // same formatter to match on whatever day the test runs.
        assertEquals("------ " + AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy") + " Recharge ------", text(board, R.id.txt_date));
        // Top-three names come from the e-mail, not the account name: "dave0000" loses its last
        // four characters and leaves "dave".
        assertEquals(Arrays.asList("dave", "₹45"), Arrays.asList(text(board, R.id.txt_name1), text(board, R.id.payout1)));
        assertEquals(Arrays.asList("carol", "₹35"), Arrays.asList(text(board, R.id.txt_name), text(board, R.id.payout)));
        assertEquals(Arrays.asList("bert", "₹20"), Arrays.asList(text(board, R.id.txt_name2), text(board, R.id.payout2)));
        // Only the fourth entry reaches the list, and there the account name is shown as entered,
        // with its rank and amount.
        assertEquals(Arrays.asList("4", "Alice", "₹10"), texts(board.findViewById(R.id.list)));
    }

    @Test
    public void leaderboardNamesComeFromTheEmailUnlessAListRowHasAName() {
        // All six pay 10, so these expectations rely on equal payouts keeping recording order. The
        // first three fill the top slots and the other three fill the list.
        recordRecharges(new String[][]{
                {"ann12345@example.com", "Ann", "10", ""},
                {"bob@example.com", "Bob", "10", ""},
                {"carl", "Carl", "10", ""},
                {"eve@example.com", "Eve Ray", "10", ""},
                {"frank4321@example.com", "0", "10", ""},
                {"gus@example.com", "", "10", ""}});
        LeaderBoardActivity board = openLeaderboard();

        // top three: the e-mail's local part less its last four characters
        assertEquals("ann1", text(board, R.id.txt_name1));
        assertEquals("Unknown User", text(board, R.id.txt_name)); // too short
        assertEquals("Unknown User", text(board, R.id.txt_name2)); // no '@'
        // the list: the user's name, else the same e-mail rule
        assertEquals(Arrays.asList("4", "Eve Ray", "₹10", "5", "frank", "₹10", "6", "Unknown User", "₹10"), texts(board.findViewById(R.id.list)));
    }

    /** Opens the profile's edit dialog by its icon, enters the value and taps OK. */
    private static void edit(ProfileActivity profile, int icon, String value) {
        // Toasts are cleared first, so a later getTextOfLatestToast can only return what this edit
        // produced.
        ShadowToast.reset();
        profile.findViewById(icon).performClick();
        // The click must have shown the dialog synchronously, since it is taken as the latest
        // dialog right away.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_mobile)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Anything the OK handler posts to the main looper, such as a toast or a label change,
        // runs here before edit returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileEmailChangeIsStoredAndReachesTheDrawerHeader() {
        signUp("profile@example.com");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        // openProfile only starts ProfileActivity by intent. The test builds the activity from
        // that recorded intent so it gets the same extras as a real launch.
        home.openProfile();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("profile@example.com", text(profile, R.id.txt_email));

        edit(profile, R.id.img_email_edit, "new.mail@example.com");
        // The label is awaited instead of asserted at once because the change completes
        // asynchronously. Preferences are only read after it.
        waitFor(() -> text(profile, R.id.txt_email).equals("new.mail@example.com"));
        assertEquals("new.mail@example.com", AppPreferences.getInstance(profile).getEmail());
        // The drawer header's tvWallet view belongs to the MainActivity built before the edit. Its
        // new text shows the change reaches a screen that already exists, not only screens opened
        // later.
        assertEquals("new.mail@example.com", ((TextView) home.headerView.findViewById(R.id.tvWallet)).getText().toString());
        main.destroy();
    }

    @Test
    public void profileChecksRefuseBadValuesWithAToastOnly() {
        signUp("checks@example.com");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Each case is {field, entered value, expected toast}. The entered value is also the
        // assertion message, so a failing case names itself.
        String[][] cases = {
                {"email", "", "Please enter email id"},
                {"email", "not an email", "Invalid email id"},
                {"mobile", "", "Please enter mobile number"},
                {"mobile", "98765", "Invalid mobile number or it must be 10 digit"},
                {"mobile", "0000000000", "Invalid mobile number or it must be 10 digit"},
        };
        for (String[] c : cases) {
            edit(profile, c[0].equals("email") ? R.id.img_email_edit : R.id.img_call_edit, c[1]);
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // After every refused case, the unchanged e-mail and the still-empty mobile show that none
        // of them reached preferences.
        assertEquals("checks@example.com", text(profile, R.id.txt_email));
        assertEquals("", AppPreferences.getInstance(profile).getMobile());

        edit(profile, R.id.img_call_edit, "9876543210");
        waitFor(() -> text(profile, R.id.txt_call).equals("9876543210"));
        assertEquals("9876543210", AppPreferences.getInstance(profile).getMobile());
        // The stored number entered again is refused with a duplicate message, so re-submitting a
        // value is not treated as a change.
        edit(profile, R.id.img_call_edit, "9876543210");
        assertEquals("it's already exist. please set other mobile number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referScreenCopiesTheLinkAndSharesIt() {
        signUp("refer@example.com");
        // A package named com.whatsapp is registered so that the share list includes its row. The
        // expected four texts below depend on it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        RefererActivity refer = Robolectric.buildActivity(RefererActivity.class).setup().get();
        String link = AppPreferences.getInstance(refer).getReferralLink();
        // The link's referrer is "R_" followed by the uid. PushAndInstallTest reads this same form
        // back from an install referrer as a referral id.
        assertTrue(link.endsWith("&referrer=R_" + AppPreferences.getInstance(refer).getUid()));
        assertEquals("Get ₹5 for every friend who joins with your link. Invite 5 friends and earn ₹25!", text(refer, R.id.txt_amount));

        refer.findViewById(R.id.tvReferrelLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View shares = refer.findViewById(R.id.llShareComponents);
        assertEquals(Arrays.asList("WhatsApp", "Invite friends via WhatsApp", "Share with friends", "Choose any app to share your link"), texts(shares));
        // The share row is found by its package-name tag. The started activity is a chooser whose
        // EXTRA_INTENT holds the actual send intent, which is unwrapped below.
        shares.findViewWithTag("com.whatsapp").performClick();
        Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(refer.getString(R.string.share_text) + " - " + link, send.getStringExtra(Intent.EXTRA_TEXT));

        // Calling the handler directly with a null view relies on it ignoring its argument.
        refer.onHowToWorkBtnClick(null);
        Dialog howItWorks = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) howItWorks.findViewById(android.R.id.message)).getText().toString().contains("You get ₹5 in your wallet"));
    }

    @Test
    public void termsAndPrivacyLoadTheirPagesAndBackWalksTheHistory() {
        signUp("terms@example.com");
        // The privacy extra selects the page: false loads the terms URL and true loads the privacy
        // URL.
        Termsactivity terms = Robolectric.buildActivity(Termsactivity.class, new Intent().putExtra("privacy", false)).setup().get();
        assertEquals("http://topupportal.example/Terms_Condi.html", shadowOf(terms.webView).getLastLoadedUrl());

        Termsactivity privacy = Robolectric.buildActivity(Termsactivity.class, new Intent().putExtra("privacy", true)).setup().get();
        assertEquals("http://topupportal.example/Privacy_Policy.html", shadowOf(privacy.webView).getLastLoadedUrl());
        shadowOf(privacy.webView).setCanGoBack(true); // a link was followed
        // While the web view can go back, back moves through its history and the activity stays
        // open. Once canGoBack is false, back finishes the activity.
        privacy.onBackPressed();
        assertEquals(1, shadowOf(privacy.webView).getGoBackInvocations());
        assertFalse(privacy.isFinishing());
        shadowOf(privacy.webView).setCanGoBack(false);
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndWritesFeedbackMail() {
        signUp("about@example.com");
        ContactUsActivity about = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.txt_feedback).performClick();
        // The feedback mail is an ACTION_SEND intent whose subject carries the same version number
        // as the label above.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback Version - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void transferShowsTheMaintenanceMessageAndOpensTheNewAppsStorePage() throws Exception {
        signUp("transfer@example.com");
        // Settings are given as key/value pairs. The maintenance text holds an escaped \n, which
        // the screen must show as a real line break.
        useSettings("maintenance", "We moved.\\nGet the new app.", "app_package_new", "com.example.newapp");
        Transferactivity transfer = Robolectric.buildActivity(Transferactivity.class).setup().get();
        assertEquals("We moved.\nGet the new app.", text(transfer, R.id.txt_msg));
        transfer.findViewById(R.id.btn_rate_reviews).performClick();
        Intent store = shadowOf(transfer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
    }

    @Test
    public void gameZopOpensInACustomTabElseInTheWebScreen() {
        signUp("games@example.com");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        // checkActivities is still off here, so any intent starts and the first call takes the
        // custom-tab path, with the browser package set on the intent.
        home.openGameZop();
        Intent tab = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://gamezop.example/", tab.getDataString());
        assertEquals("com.android.chrome", tab.getPackage());

        // With checkActivities on, Robolectric throws when an intent resolves to no activity. That
        // failure is what sends openGameZop to its in-app web screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Chrome here
        home.openGameZop();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(GameZopWebactivity.class.getName(), web.getComponent().getClassName());
        GameZopWebactivity games = Robolectric.buildActivity(GameZopWebactivity.class, web).setup().get();
        // The fallback screen loads the same URL the custom tab would have opened.
        assertEquals("http://gamezop.example/", shadowOf(games.webView).getLastLoadedUrl());
        main.destroy();
    }
}
