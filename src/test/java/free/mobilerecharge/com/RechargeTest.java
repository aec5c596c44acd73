/*
 * Drives the recharge screens end to end: RechargeActivityNew with its recharge and transfer tabs,
 * the single-form RechargeActivity, the contact picker and the plan list. Each test signs a user
 * up, fills a form with the type and select helpers, taps the request button, and reads the result
 * dialog. The balance is then read back from the server through fetchUserAmount, so each test
 * proves what was charged, not only what the screen showed. Contacts is registered as the contacts
 * provider in the picker test and answers with whatever number the test last stored.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.events.EventListener;
import free.mobilerecharge.com.model.RechargeData;
import free.mobilerecharge.com.model.TextValue;
import free.mobilerecharge.com.recharge.RechargeFragment;
import free.mobilerecharge.com.recharge.RechargeFragment2;

/** Issue 9: recharge and Paytm transfer. */
public class RechargeTest extends SignedInTest {

    /** The phone app's contacts, holding the one number the picker returns. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can set the next number without a reference to the provider instance
         * Robolectric creates.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection or URI is asked for, the answer is always one row with a single
            // NUMBER column.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RechargeActivityNew openRecharge() {
        RechargeActivityNew activity = Robolectric.buildActivity(RechargeActivityNew.class).setup().get();
        // Both tab fragments must be attached before tab can find them by type.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        return activity;
    }

    private static View tab(RechargeActivityNew activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static void select(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        texts(form); // lays the form out, which reports the selection
        // Idling runs the posted selection callback, so the form knows the new choice before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static String error(View form, int field) {
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        // Null when the field has no error, so tests can assert that no error is shown.
        return error == null ? null : error.toString();
    }

    private static void tapAndWait(View form) {
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        // Waits until the latest dialog is showing and carries tv_alert_title, the view the tests
        // read the request's result from.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
    }

    private static String serverBalance(String uid) {
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        return ((TextValue) call(cb -> client.fetchUserAmount(uid, cb))).getValue();
    }

    /** On a phone in Marathi, whose digits are not ASCII: the stored balance still parses. */
    @Test
    @Config(qualifiers = "mr-rIN")
    public void mobileRechargeGoesThroughAndBalanceDrops() {
        String uid = signUp("recharge@example.com");
        RechargeActivityNew activity = openRecharge();
        assertEquals(Arrays.asList("Mobile Recharge", "Paytm Transfer"), texts(activity.findViewById(R.id.magic_indicator3)));

        View form = tab(activity, RechargeFragment.class);
        type(form, R.id.mobileNumber, "9876543210");
        // Position 1 is used because the form-checks test shows the default position counts as no
        // operator chosen.
        select(form, R.id.spin_select_operator, 1);
        select(form, R.id.spin_select_circle, 1);
        type(form, R.id.rechargeAmount, "10");
        tapAndWait(form);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recharge of Rs. 10 to 9876543210 successful.", ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString());
        List<Integer> events = new ArrayList<>();
        EventListener listener = (type, data) -> {
            events.add(type);
            return 3;
        };
        // The listener is registered only around the OK click, so it records just that click's
        // events. It is then removed so the singleton keeps no listener after the test.
        EventBus.getInstance().getChannel(3).register(listener, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getInstance().getChannel(3).unregister(listener);
        // OK sends one event, 54, and finishes the screen. The signup balance of 10 drops to 0
        // after a recharge of 10.
        assertEquals(Arrays.asList(54), events);
        assertTrue(activity.isFinishing());
        assertEquals("0", serverBalance(uid));
    }

    @Test
    public void failedRequestOffersRetryWhichResendsTheSubmittedValues() {
        String uid = signUp("retry@example.com");
        RechargeActivityNew activity = openRecharge();
        View form = tab(activity, RechargeFragment.class);
        type(form, R.id.mobileNumber, "9876543210");
        select(form, R.id.spin_select_operator, 1);
        select(form, R.id.spin_select_circle, 1);
        type(form, R.id.rechargeAmount, "10");
        AppPreferences.getInstance(activity).setProtocol("unreachable"); // the request cannot be sent
        tapAndWait(form);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry there was an error getting data from the server pls retry or try again later.",
                ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString());
        // The amount is changed to 50 after the failure, yet the retry below still recharges 10:
        // Retry resends the values that were submitted, not the current fields.
        type(form, R.id.rechargeAmount, "50");
        // The protocol is restored before Retry so that the resent request reaches the server.
        AppPreferences.getInstance(activity).setProtocol("http");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Retry
        // Waits for a dialog other than the error dialog, so the error dialog is not read again as
        // the result.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
        assertEquals("Recharge of Rs. 10 to 9876543210 successful.", takeDialog());
        assertEquals("0", serverBalance(uid));
    }

    @Test
    public void paytmTransferIsRefusedWhenShortAndGoesThroughWithTheCharge() {
        String uid = signUp("paytm@example.com");
        RechargeActivityNew activity = openRecharge();
        View form = tab(activity, RechargeFragment2.class);
        // The transfer tab hides the operator row, so only number and amount are needed.
        assertEquals(View.GONE, form.findViewById(R.id.rl_operator).getVisibility());
        assertEquals("A charge of Rs. 2 is taken from the wallet for each Paytm transfer.", ((TextView) form.findViewById(R.id.txt_disclaimer)).getText().toString());

        type(form, R.id.mobileNumber, "9876543210");
        type(form, R.id.rechargeAmount, "10");
        tapAndWait(form); // 10 and the charge of 2 exceed the balance of 10
        assertEquals("Insufficient balance. Your wallet has Rs. 10.", takeDialog());

        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        call(cb -> client.sendCampaignCallback(uid + "_101", cb)); // +10
        tapAndWait(form);
        assertEquals("Paytm transfer of Rs. 10 to 9876543210 successful.", takeDialog());
        // 10 from signup plus 10 from the callback is 20. Subtract the transfer of 10 and the
        // charge of 2 to get 8.
        assertEquals("8", serverBalance(uid));
    }

    @Test
    public void singleFormScreenTransfersToPaytm() {
        String uid = signUp("single@example.com");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View form = activity.findViewById(android.R.id.content);
        assertEquals("Paytm Transfer", ((TextView) form.findViewById(R.id.rechargeRequestBtn)).getText().toString());
        // The single form hides the circle row and labels its button as a transfer.
        assertEquals(View.GONE, form.findViewById(R.id.rl_circle).getVisibility());

        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        call(cb -> client.sendCampaignCallback(uid + "_101", cb)); // +10
        type(form, R.id.mobileNumber, "9876543210");
        type(form, R.id.rechargeAmount, "10");
        tapAndWait(form);
        assertEquals("Paytm transfer of Rs. 10 to 9876543210 successful.", takeDialog());
        // Same arithmetic as the tab: 20 minus 10 minus the charge of 2 leaves 8.
        assertEquals("8", serverBalance(uid));
    }

    @Test
    public void formChecksRunInOrderAndSendNothing() throws Exception {
        String uid = signUp("checks@example.com");
        RechargeActivityNew activity = openRecharge();
        View form = tab(activity, RechargeFragment.class);

        // The maintenance switch is checked first, so its dialog appears even though the form is
        // still empty.
        useSettings("recharge_enable", "0");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Sorry for inconvenience. It's under maintenance. We will notify once it done.", takeDialog());

        useSettings("recharge_enable", "1");
        type(form, R.id.mobileNumber, "98765");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Mobile Number should be 10 digits", error(form, R.id.mobileNumber));

        type(form, R.id.mobileNumber, "9876543210");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Please enter a recharge amount.", error(form, R.id.rechargeAmount));

        type(form, R.id.rechargeAmount, "9");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        // 9 is below the minimum amount of 10.
        assertEquals("Recharge Value should be higher than ₹10", error(form, R.id.rechargeAmount));

        type(form, R.id.rechargeAmount, "10");
        // setPoints changes the locally stored balance that the wallet check reads. 5 is below the
        // 10 entered, and the message formats it as ₹5.00.
        AppPreferences.getInstance(activity).setPoints("5");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Your current wallet value is ₹5.00. You need minimum ₹10.0 to recharge.", takeDialog());

        AppPreferences.getInstance(activity).setPoints("10");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Please select your Mobile Operator.", takeDialog());

        select(form, R.id.spin_select_operator, 1);
        type(form, R.id.rechargeAmount, "10");
        form.findViewById(R.id.rechargeRequestBtn).performClick();
        assertEquals("Please select your Mobile Circle.", takeDialog());

        shadowOf(Looper.getMainLooper()).idle();
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        // No operator history and an unchanged balance of 10 on the server show that none of the
        // refused taps sent a request.
        assertTrue(((RechargeData) call(cb -> client.fetchUserHistory(uid, cb))).getOperators().isEmpty());
        assertEquals("10", serverBalance(uid));
    }

    @Test
    public void pickedContactNumberIsCleaned() {
        signUp("contacts@example.com");
        // Registers Contacts under the contacts authority, so the picker's result URI is answered
        // by it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        RechargeActivityNew activity = openRecharge();
        View form = tab(activity, RechargeFragment.class);
        // Each case is {number in contacts, expected field text, expected toast}. "+91
        // 98765-43210" loses +91, the space and the dash to give 9876543210, and a leading 0 is
        // dropped the same way. A 5-digit number or 1111111111 leaves the field empty and shows a
        // toast.
        String[][] cases = {
                {"+91 98765-43210", "9876543210", null},
                {"098765 43210", "9876543210", null},
                {"98765", "", "Please enter a valid 10 digit mobile number."},
                {"1111111111", "", "Please select a valid mobile number."},
        };
        for (String[] pick : cases) {
            Contacts.number = pick[0];
            ShadowToast.reset();
            form.findViewById(R.id.btn_contact).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            // The result's data URI is answered by Contacts, which ignores the URI and returns
            // Contacts.number.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
            assertEquals(pick[0], pick[1], ((EditText) form.findViewById(R.id.mobileNumber)).getText().toString());
            assertEquals(pick[0], pick[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void planLinkOpensTheOperatorsPlanUrlOrThePlanListWhosePickFillsTheAmount() {
        signUp("plans@example.com");
        RechargeActivityNew activity = openRecharge();
        View form = tab(activity, RechargeFragment.class);
        select(form, R.id.spin_select_circle, 1); // Delhi

        select(form, R.id.spin_select_operator, 2); // Jio: the second plan_link entry
        form.findViewById(R.id.txt_plan).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Jio has a URL in plan_link, so the plan link opens it in a browser instead of the plan
        // list.
        assertEquals("http://plans.example/jio", browser.getDataString());

        select(form, R.id.spin_select_operator, 3); // Vi: no plan_link entry
        form.findViewById(R.id.txt_plan).performClick();
        // With no plan_link entry, the plan list is started for a result with the operator in its
        // extras.
        assertEquals("Vi", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("operator"));

        select(form, R.id.spin_select_operator, 1); // Airtel: an empty plan_link entry
        form.findViewById(R.id.txt_plan).performClick();
        Intent planScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty plan_link entry is treated like a missing one, and opens the plan list with the
        // chosen circle and operator.
        assertEquals(PlanDetailActivity.class.getName(), planScreen.getComponent().getClassName());
        assertEquals("Delhi", planScreen.getStringExtra("circle"));
        assertEquals("Airtel", planScreen.getStringExtra("operator"));

        // The plan screen is built from the intent the recharge screen started, so it receives the
        // same circle and operator.
        PlanDetailActivity plans = Robolectric.buildActivity(PlanDetailActivity.class, planScreen).setup().get();
        RecyclerView list = plans.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("₹19", "Talktime: 0", "Validity: 1 day", "1 GB data for 1 day"), texts(list).subList(0, 4));
        // Tapping the first plan finishes the screen with a result. Passing its result code and
        // intent back to the recharge screen fills the amount with 19.
        list.getChildAt(0).performClick();
        assertTrue(plans.isFinishing());
        shadowOf(activity).receiveResult(planScreen, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("19", ((EditText) form.findViewById(R.id.rechargeAmount)).getText().toString());
        // An amount filled from a plan shows no error.
        assertNull(error(form, R.id.rechargeAmount));
    }
}
