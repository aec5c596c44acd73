/*
 * Runs the check-in screen: today's day of month, a list built from the config's '#'-separated
 * check-in string, and a button that sends a check-in request through ApiClient with this activity
 * as the callback. onRequestStarted, onResponse and onError drive the progress dialog and react to
 * the server status. A "1" status bumps the stored check-in count and time, re-arms the alarm when
 * enabled and posts an event. It then either finishes at once or waits 3 seconds and shows an
 * interstitial ad. onAdClosed and onDestroy pair with the ad listener registered on that success
 * path.
 */
package free.mobilerecharge.com;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.Utils.AdCloseListener;
import free.mobilerecharge.com.Utils.AnalyticsEvents;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.adapter.CheckInAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CheckInActivity extends BaseActivity implements BaseRequest.RechargeCallback, AdCloseListener {
    /**
     * A reference to the Recycler view in the layout holding all the entries.
     */
    private RecyclerView recyclerView;
    /**
     * Entries split from the config string. A null or empty list shows the no-content view instead
     * of the list.
     */
    List<String> items;
    /**
     * Adapter bridging data to the recycler view.
     */
    CheckInAdapter adapter;
    /**
     * Read by the delayed ad step; when true, that step neither dismisses the dialog nor launches
     * the ad.
     */
    private boolean adShown;

    /**
     * Updates the list in recycler view based on the entries.
     */
    private void updateList() {
        // A new adapter and layout manager are built on each call rather than updating an existing
        // adapter. Because String.split always returns at least one element, items is never empty
        // after setupCheckIn: an empty config string gives one blank entry, not the no-content
        // view.
        if (items != null && items.size() > 0) {
            findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            adapter = new CheckInAdapter(this, items);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else
            findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);

    }

    private void setupCheckIn() {
        try {

            // This must be assigned before updateList runs, because updateList sets the layout
            // manager and adapter on it.
            recyclerView = (RecyclerView) findViewById(R.id.list);

            // Calendar.DATE is the day of the month, so on the 7th the label reads "7", with no
            // padding.
            Calendar calander = Calendar.getInstance();
            int cDay = calander.get(Calendar.DATE);
            TextView txt_date = (TextView) findViewById(R.id.txt_date);
            txt_date.setText("" + cDay);

            // If the cached info or config is missing, the exception is caught below, and the list
            // and button listener are never set up.
            String checkInDays = OfflineInfoManager.getInstance().getInfo().getConfig().getCheckedString();
            // For example, "A#B#C" gives three items, and "A##C" gives three with an empty middle
            // one.
            String[] days = checkInDays.split("#");
            items = new ArrayList<String>(Arrays.asList(days));

            updateList();

            findViewById(R.id.rechargeRequestBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked before any client is built; when offline, only the
                    // dialog is shown and no request is sent.
                    if (AppUtils.isInternetAvailable(CheckInActivity.this)) {
                        ApiClient client = new ApiClient(CheckInActivity.this);
                        // The outcome returns through onRequestStarted, onResponse and onError on
                        // this activity.
                        client.checkIn(AppPreferences.getInstance(CheckInActivity.this).getUid(), CheckInActivity.this);
                    } else {
                        AppUtils.showDialogWithOkButton(CheckInActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdClosed() {
        try {
            // Called after the interstitial closes. It marks the ad as shown and dismisses the
            // redirect dialog left up by the success path; any exception from the dismiss is
            // caught.
            RewardApplication.isInterstitialShown = true;
            AppUtils.activeDialog.dismiss();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Check In");


        setupCheckIn();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addAdListener call made in the success path of onResponse.
        RewardApplication.getInstance().removeAdListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return false;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResponse(final ResponsePayload checkInResponse, int reqType) {

        // The UI work is posted with runOnUiThread, so it runs on the main thread whichever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();
                    // A payload of another type, or a null status, throws inside this try; the
                    // catch below leaves the screen with only the progress dialog hidden.
                    StatusResponse payload = (StatusResponse) checkInResponse;
                    if (payload != null && payload.getStatus().equalsIgnoreCase("1")) {
                        OfflineInfoManager.getInstance().getInfo().setCheckInStatus("1");

                        AppPreferences prefs = AppPreferences.getInstance(CheckInActivity.this);
                        prefs.setCheckedCount(prefs.getCheckedCount() + 1);
                        // The stored check-in time is the current time plus one second.
                        prefs.setCheckedTime(System.currentTimeMillis() + 1000);
                        // This is the same flag test as in the boot receiver, so the alarm is
                        // re-armed only while check-in is enabled.
                        String checkInEnable = prefs.getCheckInEnable();
                        if (!TextUtils.isEmpty(checkInEnable) && checkInEnable.equalsIgnoreCase("1")) {
                            AppUtils.setCheckInAlarm(CheckInActivity.this);
                        }
                        AnalyticsEvents.logEvent2(AnalyticsEvents.checkInScreen, AnalyticsEvents.checkInEvent, "Check-In Click");
                        // The event is posted before the ad branch, so it fires whether or not an
                        // ad follows.
                        EventBus.getInstance().getChannel(3).post(54, "");
                        RewardApplication.getInstance().incrementClickCounter();
                        // When ads are disabled ("1") or the app did not come from the Play Store,
                        // the screen finishes right away. isInterstitialShown is still set, as it
                        // is on every path that leaves this screen.
                        if (prefs.getAdDisable().equalsIgnoreCase("1") || !AppUtils.isInstalledFromPlayStore(CheckInActivity.this)) {
                            RewardApplication.isInterstitialShown = true;
                            finish();
                            return;
                        }

                        // The dialog stays up through the 3000 ms delay. The listener is
                        // registered before the delay so that onAdClosed can dismiss the dialog
                        // later.
                        AppUtils.showDialogWithBackOption(CheckInActivity.this, "Redirecting to Ad page...", "Congratulations. Your amount has been added to Free Recharge Wallet.", true);
                        RewardApplication.getInstance().addAdListener(CheckInActivity.this);
                        // After 3000 ms there are three cases. If the ad is ready and adShown is
                        // false, the dialog is dismissed and the ad is launched. If the ad is
                        // ready and adShown is true, nothing happens and the dialog stays. If the
                        // ad is not ready, the dialog is dismissed and the screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Show Interstitial Ad if it was loaded before
                                    if (RewardApplication.getInstance().isInterstitialReady(CheckInActivity.this)) {
                                        if (!adShown) {

                                            AppUtils.activeDialog.dismiss();
                                            RewardApplication.getInstance().startActivityWithAd(CheckInActivity.this, null, true);
                                        }
                                    } else {
                                        AppUtils.activeDialog.dismiss();
                                        RewardApplication.isInterstitialShown = true;
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 3000);


                    } else if (payload != null && payload.getStatus().equalsIgnoreCase("0")) {

                        // Statuses "0" and "2" give the same dialog with the server's message. Any
                        // other status, or a null payload, ends with only the progress dialog
                        // hidden.
                        AppUtils.showDialogWithOkButton(CheckInActivity.this, getString(R.string.lbl_url_alert), payload.getMessage(), false);
                    } else if (payload != null && payload.getStatus().equalsIgnoreCase("2")) {

                        AppUtils.showDialogWithOkButton(CheckInActivity.this, getString(R.string.lbl_url_alert), payload.getMessage(), false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onRequestStarted() {
        // The same text appears both as a toast and in the progress dialog.
        Toast.makeText(this, getResources().getString(R.string.please_wait_checking), Toast.LENGTH_SHORT).show();
        showProgressDialog(getResources().getString(R.string.please_wait_checking));
    }

    @Override
    public void onError(final ApiError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideProgressDialog();
                // Error code 2 gets the generic no-network dialog; every other code shows the
                // error's own message.
                if (error.getCode() == 2) {
                    AppUtils.showDialogWithOkButton(CheckInActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);

                } else {
                    AppUtils.showDialogWithOkButton(CheckInActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);

                }

            }
        });
    }

}
