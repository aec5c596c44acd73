/*
 * Fetches the leaderboard through ApiClient, with this activity as the callback. onRequestStarted
 * shows a spinner. onResponse, on the UI thread, replaces entries with the server list, fills the
 * header date, sorts by payout, binds the top three, and then removes them so the list shows the
 * rest. entries is shared state that is changed in that fixed order. onError shows a dialog, and
 * both result callbacks do nothing once the activity is finishing.
 */
package free.mobilerecharge.com;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CircleTransform;
import free.mobilerecharge.com.adapter.LeaderboardAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.RechargeResult;
import free.mobilerecharge.com.model.RechargeResultList;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the recharge leaderboard: the top three entries on their own,
 * the rest in a list.
 */
public class LeaderBoardActivity extends BaseActivity implements BaseRequest.RechargeCallback {


    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    /**
     * Set from the server response in onResponse. After setupRemainingList, it holds only the
     * entries after the first three.
     */
    private List<RechargeResult> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every creation of the activity sends a fresh request.
        fetchLeaders();
    }


    /**
     * Slots are filled in a fixed order: entries[0] goes to txt_name1, payout1 and thumbnail1;
     * entries[1] to txt_name, payout and thumbnail; entries[2] to txt_name2, payout2 and
     * thumbnail2. With fewer than three entries, get throws after the earlier slots are bound, and
     * the caller catches it.
     */
    private void bindTopThree() {
        RechargeResult model = entries.get(0);
        try {
            // The name is the email before "@" with its last four characters cut, so
            // "user1234@x" gives "user". A missing "@" or too short a prefix throws and shows
            // "Unknown User".
            String uname = model.getEmail().substring(0, model.getEmail().indexOf("@"));
            uname = uname.substring(0, uname.length() - 4);
            ((TextView) findViewById(R.id.txt_name1)).setText(uname);

        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) findViewById(R.id.txt_name1)).setText("Unknown User");
        }
        TextView payout = (TextView) findViewById(R.id.payout1);
        // The rupee typeface is loaded from assets again for each slot.
        payout.setTypeface(Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf"));
        // The amount shown is the recharge amount prefixed with R.string.rs.
        payout.setText(getResources().getString(R.string.rs) + model.getRechargeAmount());

        ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail1);
        // A null or empty picture path falls back to the default user drawable. Both branches
        // apply the circle transform.
        if (!TextUtils.isEmpty(model.getProfilePicPath())) {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(model.getProfilePicPath());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);

        } else {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(R.drawable.ic_leader_user);
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);
        }


        // The second slot uses the same name and picture rules as the first.
        RechargeResult model2 = entries.get(1);
        try {
            String uname = model2.getEmail().substring(0, model2.getEmail().indexOf("@"));
            uname = uname.substring(0, uname.length() - 4);

            ((TextView) findViewById(R.id.txt_name)).setText(uname);
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) findViewById(R.id.txt_name)).setText("Unknown User");
        }

        payout = (TextView) findViewById(R.id.payout);
        payout.setTypeface(Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf"));
        payout.setText(getResources().getString(R.string.rs) + model2.getRechargeAmount());
        thumbnail = (ImageView) findViewById(R.id.thumbnail);

        if (!TextUtils.isEmpty(model2.getProfilePicPath())) {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(model2.getProfilePicPath());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);
        } else {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(R.drawable.ic_leader_user);
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);
        }

        // With only two entries, get(2) throws here, leaving the first two slots bound.
        RechargeResult model3 = entries.get(2);
        try {
            String uname = model3.getEmail().substring(0, model3.getEmail().indexOf("@"));
            uname = uname.substring(0, uname.length() - 4);
            ((TextView) findViewById(R.id.txt_name2)).setText(uname);

        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) findViewById(R.id.txt_name2)).setText("Unknown User");
        }
        payout = (TextView) findViewById(R.id.payout2);
        payout.setTypeface(Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf"));

        payout.setText(getResources().getString(R.string.rs) + model3.getRechargeAmount());

        thumbnail = (ImageView) findViewById(R.id.thumbnail2);
        if (!TextUtils.isEmpty(model3.getProfilePicPath())) {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(model3.getProfilePicPath());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);
        } else {
            RequestCreator requestCreator = Picasso.with(this)
                    .load(R.drawable.ic_leader_user);
            requestCreator.transform(new CircleTransform());
            requestCreator.into(thumbnail);
        }
    }

    private void setupRemainingList() {
        try {
            if (entries != null && entries.size() > 0) {
                try {
                    // The first three entries are removed from the head. With two entries, both
                    // are removed and the third remove throws; the catch then leaves an empty list
                    // that is still attached, with the no-content view hidden.
                    entries.remove(0);
                    entries.remove(0);
                    entries.remove(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                findViewById(R.id.rl_no_content).setVisibility(View.GONE);
                adapter = new LeaderboardAdapter(this, entries);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else {
                // This runs when entries is null or empty, before any removal.
                findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_no)).setText("No Ongoing Offers Currently! \n \n Find your pending/ongoing offers related to installing apps, in this section.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the leaderboard entries from the server.
     */
    private void fetchLeaders() {
        // entries is reset to an empty list before the request and replaced on success.
        entries = new ArrayList<>();
        AppPreferences instance = AppPreferences.getInstance(this);
        ApiClient client = new ApiClient(this);
        // The result returns through onRequestStarted, onResponse and onError on this activity.
        client.fetchLeaderboard(instance.getUid(), this);
    }

    /**
     * Sorts by payout, highest first. Recharge amounts are parsed as integers, so "500" comes
     * before "120".
     */
    private void sortByPayout() {
        if (entries != null && entries.size() > 0) {
            Collections.sort(entries, new Comparator<RechargeResult>() {
                public int compare(RechargeResult o1, RechargeResult o2) {

                    // If either amount is not an integer, the comparator returns 0 and treats the
                    // pair as equal; for example, "abc" against "500" gives 0.
                    int arg2 = 0;
                    try {
                        Integer arg1 = Integer.parseInt(o1.getRechargeAmount());
                        // o2 is compared to o1 to reverse the order. For o1 "120" and o2 "500",
                        // 500 compareTo 120 is positive, so o1 sorts after o2.
                        arg2 = Integer.valueOf(Integer.parseInt(o2.getRechargeAmount())).compareTo(arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return arg2;
                }
            });
        }
    }

    @Override
    public void onResponse(final ResponsePayload rawResult, int reqType) {
        // isFinishing is checked before posting, not inside the runnable.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // The spinner is hidden first, so it is cleared whatever status follows.
                        hideProgress();
                        StatusResponse response = (StatusResponse) rawResult;
                        if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                            // The same object is cast again, so a success payload must be a
                            // RechargeResultList. Any other type throws, and the outer catch
                            // handles it.
                            RechargeResultList payload = (RechargeResultList) rawResult;
                            // If getResults returns null, sorting is skipped. bindTopThree then
                            // throws a NullPointerException, which its IndexOutOfBoundsException
                            // catch does not handle, so the outer catch ends the method before
                            // setupRemainingList.
                            entries = payload.getResults();
                            try {
                                TextView txt_date = (TextView) findViewById(R.id.txt_date);
                                // The header date is the first entry's url field read as epoch
                                // milliseconds and shown as dd/MM/yyyy. It is read before sorting,
                                // so it uses the server's first entry. A non-numeric value or an
                                // empty list leaves the header unchanged.
                                txt_date.setText("------ " + AppUtils.formatDate(Long.parseLong(entries.get(0).getRechargeDate()), "dd/MM/yyyy") + " Recharge ------");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Order matters: sort, then bind the top three, then drop them from
                            // the list. With fewer than three entries the missing slots stay
                            // empty, and the list is still set up.
                            sortByPayout();
                            try {
                                // Only IndexOutOfBoundsException is caught here, so a short list
                                // still reaches setupRemainingList.
                                bindTopThree();
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            setupRemainingList();

                        } else if (response != null && response.getStatus().equalsIgnoreCase("0")) {
                            // Status "0" shows the server's message. Any other status leaves the
                            // screen with only the spinner hidden.
                            AppUtils.showDialogWithOkButton(LeaderBoardActivity.this, getString(R.string.lbl_url_alert), response.getMessage(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    @Override
    public void onRequestStarted() {
        try {

            // Any exception while showing the spinner is caught, so the request still proceeds.
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final ApiError error) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        hideProgress();
                        // Error code 2 gets the generic no-network dialog; other codes show the
                        // error's own message.
                        if (error.getCode() == 2) {
                            AppUtils.showDialogWithOkButton(LeaderBoardActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);

                        } else {
                            AppUtils.showDialogWithOkButton(LeaderBoardActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
