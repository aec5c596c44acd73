/*
 * Tests the wallet screen and its two tab pages, earnings and spends. The first test creates real
 * credits and a recharge through ApiClient, signs in again to store the new balance, and opens the
 * wallet from MainActivity's toolbar. A bus event then makes the balance and the earnings list
 * refresh. The other tests open the wallet directly and hand a prepared history reply to its
 * onResponse callback to check sorting, filtering and status titles. Both controllers are kept in
 * fields so closeScreens can destroy them after each test, even one that fails partway.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.mobilerecharge.com.api.UserHistoryRequest;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.recharge.EarningsFragment;
import free.mobilerecharge.com.recharge.SpendListFragment;

/** Issue 8: the wallet screen with its EARNINGS and SPENDS tabs. */
public class WalletTest extends SignedInTest {

    private ActivityController<MyWalletActivity> controller;
    private ActivityController<MainActivity> home;

    /** The screens listen on the process-wide bus until they are destroyed. */
    @After
    public void closeScreens() {
        if (controller != null) {
            controller.destroy();
        }
        if (home != null) {
            home.destroy();
        }
    }

    private MyWalletActivity openWallet(Intent intent) {
        controller = Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
        MyWalletActivity wallet = controller.get();
        // The two tab pages are added after setup returns, so the helper polls until both
        // fragments exist.
        waitFor(() -> wallet.getSupportFragmentManager().getFragments().size() == 2);
        return wallet;
    }

    private static View page(MyWalletActivity wallet, Class<? extends Fragment> type) {
        for (Fragment fragment : wallet.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test, naming the page that is missing.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The texts of one view of each row of a list. */
    private static List<String> column(View list, int id) {
        // Called only for its layout side effect: rows that do not fit the laid-out height are
        // never created, so they are not counted here.
        texts(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** A later history reply, as the server would send it, handed to the wallet's callback. */
    private static void deliverHistory(MyWalletActivity wallet, String reply) throws Exception {
        // Parsed by a UserHistoryRequest's own parseResponse, as a real reply would be; the main
        // looper is then idled so UI updates posted by onResponse run before the test asserts.
        wallet.onResponse(new UserHistoryRequest(wallet, "", null).parseResponse(reply), 10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletFromTheToolbarListsEarningsAndSpendsAndReloadsOnBalanceEvent() {
        String email = "wallet@example.com";
        String uid = signUp(email);
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        assertEquals("1", call(cb -> client.sendCampaignCallback(uid + "_101", cb)).getStatus());
        assertEquals("1", call(cb -> client.claimReferral(uid, "friend-device", cb)).getStatus());
        assertEquals("1", call(cb -> client.requestRecharge(uid, "9876543210", "10", "Delhi", "AT", "Airtel", "", cb)).getStatus());
        signUp(email); // signs in again, storing the balance 10 + 10 + 5 - 10

        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.rl_main).performClick(); // the toolbar's wallet item
        // The intent the toolbar click started is passed to openWallet, so the wallet opens with
        // the same extras it would receive in the app.
        MyWalletActivity wallet = openWallet(shadowOf(home.get()).getNextStartedActivity());
        TextView balance = wallet.findViewById(R.id.tvRupeeLeftDrawer);
        // Matches the sum noted at the second signUp: 10 + 10 + 5 - 10 = 15.
        assertEquals("₹ 15.00", balance.getText().toString());
        assertEquals(Arrays.asList("EARNINGS", "SPENDS"), texts(wallet.findViewById(R.id.detail_tab_pager_strip)));
        View earnings = page(wallet, EarningsFragment.class).findViewById(R.id.list);
        assertEquals(Arrays.asList("Quick Notes", "Referer"), column(earnings, R.id.txt_title));
        // Rows come in list order, so the campaign's ₹10 comes before the referral's ₹5.
        assertEquals(Arrays.asList("₹10", "₹5"), column(earnings, R.id.payout));
        View spends = page(wallet, SpendListFragment.class).findViewById(R.id.list);
        assertEquals(Arrays.asList("Recharge successfully of 9876543210"), column(spends, R.id.txt_title));

        // a new credit, then event 54 as a check-in posts it: MainActivity refreshes the balance and posts 56
        assertEquals("1", call(cb -> client.sendCampaignCallback(uid + "_102", cb)).getStatus());
        EventBus.getInstance().getChannel(3).post(54, "");
        // The refresh goes through the server, so the test polls. The rise from 15.00 to 40.00
        // means the second campaign credited 25.
        waitFor(() -> balance.getText().toString().equals("₹ 40.00"));
        waitFor(() -> column(earnings, R.id.txt_title).contains("Shop Smart"));

        wallet.findViewById(R.id.rechargeRequestBtn).performClick();
        // The recharge button leads to RechargeActivityNew.
        assertEquals(RechargeActivityNew.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earningsKeepCompletedInstallsAndReferralsNewestFirst() throws Exception {
        signUp("earnings@example.com");
        MyWalletActivity wallet = openWallet(null);
        View earnings = page(wallet, EarningsFragment.class);
        // Before any history arrives, the earnings page shows its empty message.
        assertEquals("You can check your Earnings details here!", ((TextView) earnings.findViewById(R.id.txt_no)).getText().toString());

        deliverHistory(wallet, "{\"status\":\"1\",\"msg\":\"\",\"recharge_details\":[],"
                + "\"user_installed_camp\":["
                + "{\"camp_name\":\"Old\",\"camp_pay_cost\":\"10\",\"status\":\"1\",\"installed_date\":\"01-Jan-2024 10:00\"},"
                + "{\"camp_name\":\"Pending\",\"camp_pay_cost\":\"40\",\"status\":\"0\",\"installed_date\":\"09-Jan-2024 10:00\"},"
                + "{\"camp_name\":\"New\",\"camp_pay_cost\":\"25\",\"status\":\"1\",\"installed_date\":\"03-Jan-2024 10:00\"}],"
                + "\"referrer_backup\":[{\"id\":\"1002\",\"imei\":\"d\",\"type\":\"referral\",\"amount\":\"5\",\"date\":\"02-Jan-2024 10:00\"}]}");

        // The empty-content block is hidden once rows exist.
        assertEquals(View.GONE, earnings.findViewById(R.id.rl_no_content).getVisibility());
        // The install with status "0" is dropped. The other installs and the referral are merged
        // and sorted newest first by date, and each row gives its title, date and amount.
        assertEquals(Arrays.asList("New", "03-Jan-2024 10:00", "₹25", "Referer", "02-Jan-2024 10:00", "₹5", "Old", "01-Jan-2024 10:00", "₹10"),
                texts(earnings.findViewById(R.id.list)));
    }

    @Test
    public void spendRowsNameEachRechargeStatus() throws Exception {
        signUp("spends@example.com");
        MyWalletActivity wallet = openWallet(null);
        // An open row prefix; each append below adds a status value and closes the row.
        String row = "{\"recharge_number\":\"9876543210\",\"recharge_amount\":\"10\",\"recharge_date\":\"oct 1\",\"status\":\"";
        deliverHistory(wallet, "{\"status\":\"1\",\"msg\":\"\",\"user_installed_camp\":[],\"referrer_backup\":[],\"recharge_details\":["
                + row + "1\"}," + row + "2\"}," + row + "3\"}," + row + "5\"}," + row + "0\"}]}");

        // Statuses 1, 2, 3 and 0 each get their own recharge title. Status 5 gets a fixed
        // transfer-charge title and ₹2 instead of the row's ₹10.
        assertEquals(Arrays.asList(
                "Recharge successfully of 9876543210", "oct 1", "₹10",
                "Failed/Refunded of 9876543210 due to invalid mobile number or operator.", "oct 1", "₹10",
                "Recharge Dismissed of 9876543210 due to violation.", "oct 1", "₹10",
                "Paytm transfer charged", "oct 1", "₹2",
                "Recharge pending of 9876543210", "oct 1", "₹10"),
                texts(page(wallet, SpendListFragment.class).findViewById(R.id.list)));
    }
}
