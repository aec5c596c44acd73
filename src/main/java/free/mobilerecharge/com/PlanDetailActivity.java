/*
 * Lists recharge plans for the circle and operator passed in the "circle" and "operator" extras.
 * onCreate joins the two values with "_" into one key and starts the fetch. onResponse, on the UI
 * thread, takes the plan list from a successful PlanList and calls showPlans. showPlans either
 * fills the RecyclerView or shows a no-content message. Progress is shown with this layout's own
 * rl_progress view, and errors are reported in dialogs.
 */
package free.mobilerecharge.com;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.adapter.PlanListAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.PlanItem;
import free.mobilerecharge.com.model.PlanList;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailActivity extends BaseActivity implements RechargeCallback{
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private PlanListAdapter planAdapter;

    /**
     * Starts empty and is replaced by each successful response's list. If the response has no list
     * it may become null, which showPlans treats as empty.
     */
    private List<PlanItem> plans=new ArrayList<PlanItem>();
    private String operatorName;
    private String circleName;

    /**
     * A non-empty list hides the no-content view and attaches a new adapter and layout manager on
     * every call. A null or empty list shows the fixed message instead.
     */
    private void showPlans() {
        if (plans!=null&&plans.size() > 0) {
            findViewById(R.id.rl_no_content).setVisibility(View.GONE);

            planAdapter = new PlanListAdapter(this, plans);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(planAdapter);
        } else {
            String[] messages = new String[]{"No Campaign data available. pls try later."};
            findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            TextView txtNo = (TextView) findViewById(R.id.txt_no);
            txtNo.setText(messages[0]);
        }
    }
    /**
     * Overrides the base activity's progress display with the rl_progress view in this layout;
     * showProgress below is paired with it.
     */
    @Override
    public void hideProgress() {
        findViewById(R.id.rl_progress).setVisibility(View.GONE);
    }
    @Override
    public void showProgress() {
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txtPlan));
         // A missing extra gives null, which string concatenation below turns into the text
         // "null". For example, a missing circle with operator "O1" gives the key "null_O1".
         circleName = getIntent().getStringExtra("circle");
         operatorName = getIntent().getStringExtra("operator");
         recyclerView = (RecyclerView) findViewById(R.id.list);
        // Circle "C1" and operator "O1" produce the key "C1_O1".
        new ApiClient(this).fetchPlans(circleName+"_"+operatorName, this);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onResponse(final ResponsePayload response, int requestCode) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();

                // Status "1" means the same object is a PlanList. Status "0" shows the server's
                // message. Any other status, or a null response, only hides progress.
                StatusResponse status=(StatusResponse)response;
                if (status!=null&&status.getStatus().equalsIgnoreCase("1")) {
                    PlanList planList = (PlanList) response;

                    // Replaces the whole list; plans are not merged across responses.
                    plans=planList.getPlans();
                    showPlans();

                } else if(status!=null&&status.getStatus().equalsIgnoreCase("0")){
                    AppUtils.showDialogWithOkButton(PlanDetailActivity.this, getString(R.string.lbl_url_alert),status.getMessage(), false);

                }

            }
        });
    }


    @Override
    public void onRequestStarted() {
        showProgress();
    }

    @Override
    public void onError(final ApiError error) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // code 2: no network connection
                if(error.getCode() == 2)
                    AppUtils.showDialogWithOkButton(PlanDetailActivity.this,getString(R.string.lbl_connection_failed_alert_title),getString(R.string.error_msg_no_network), false);
                else
                    AppUtils.showDialogWithOkButton(PlanDetailActivity.this,getString(R.string.lbl_url_alert), "No Plan Available for this operator. please select valid operator", true);


            }
        });
    }
}
