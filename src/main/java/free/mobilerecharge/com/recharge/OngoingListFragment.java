/*
 * Shows the signed-in user's recharge transaction history as a newest-first list, with a
 * placeholder message when there is none. Once the view exists, it asks ApiClient for the history
 * by the stored user id and passes itself as the callback. onRequestStarted, onResponse and
 * onError then drive MainActivity's progress indicator and dialogs. A successful response replaces
 * the offers list, sorts it, rebuilds the RecyclerView adapter and hands the same list to
 * MainActivity. The fragment also listens on event-bus channel 3 from onCreate to onDestroy and
 * reloads the history when event 55 arrives.
 */
package free.mobilerecharge.com.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.MainActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.adapter.PendingListAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.events.EventListener;
import free.mobilerecharge.com.model.RechargeData;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OngoingListFragment extends Fragment implements BaseRequest.RechargeCallback, EventListener {

    private RecyclerView recyclerView;
    /**
     * Shared by loadOffers, the response handler, sortOffers and updateList; it holds the
     * transactions from the last accepted response, or an empty list while a request is
     * outstanding.
     */
    private List<RechargeTransaction> offers;
    private PendingListAdapter adapter;
    private View rootView;

    private void loadOffers(){
        // Cleared before the request so an earlier result is dropped; if the request then fails,
        // the list stays empty until the next successful load.
        offers = new ArrayList<>();

        AppPreferences prefs = AppPreferences.getInstance(getActivity());

        ApiClient apiClient = new ApiClient(getActivity());
        // The result comes back through this fragment's RechargeCallback methods, not as a return
        // value.
        apiClient.fetchUserHistory(prefs.getUid(), this);
    }

    private void registerEvents() {
        // Registered for the whole fragment lifetime rather than the view's; onDestroy removes it
        // from the same channel.
        EventBus.getInstance().getChannel(3).register(this, 1000);
    }

    // Newest first by the transaction's date string; falls back to reverse string order
    private void sortOffers(){
        if (offers != null && offers.size()>0){
            Collections.sort(offers, new Comparator<RechargeTransaction>() {
                @Override
                public int compare(RechargeTransaction o1, RechargeTransaction o2) {
                    // The server writes English month abbreviations, whatever the device's locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH);
                    // Worked case: if o2 parses to a later moment than o1, d2.compareTo(d1) is
                    // positive, so o1 sorts after o2 and later transactions come first.
                    int result = 0;
                    try {
                        Date d1 = dateFormat.parse(o1.getDate());
                        Date d2 = dateFormat.parse(o2.getDate());
                        result = d2.compareTo(d1);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                        // Reached when either string fails to parse, so that pair is ordered as
                        // raw text in reverse; with a day-first format this ranks by the leading
                        // day digits, not by the full date.
                        result=o2.getDate().compareTo(o1.getDate());
                    }

                    return result;
                }
            });
        }
    }

    private void unregisterEvents() {
        EventBus.getInstance().getChannel(3).unregister(this);
    }

    private void updateList(){
        // A null or empty list shows the no-content panel; otherwise a fresh adapter and layout
        // manager are set on every call, so the list always reflects the current offers reference.
        if (offers != null && offers.size()>0) {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            adapter = new PendingListAdapter(getActivity(), offers);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }else {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            ( (TextView)rootView.findViewById(R.id.txt_no)).setText("No Ongoing Offers Currently! \n " +
                    "\n Find your pending/ongoing offers related to installing apps, in this section.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEvents();
        AppLogger.logErrorWithTag("OnGoingListFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that later callbacks can look up views outside onCreateView.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rootView = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterEvents();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on rootView having been assigned in onCreateView, which runs before this method.
        recyclerView = rootView.findViewById(R.id.list);

        AppLogger.logErrorWithTag("OnGoingListFragment", "onViewCreated");
        // The history is fetched again each time the view is recreated.
        loadOffers();
    }

    @Override
    public int eventNotify(final int i, Object o) {
        AppLogger.logErrorWithTag("eventNotify", "HomeFragment: eventNotify eventType: "+i);

        switch (i) {
            case 55: // login success
                AppLogger.logErrorWithTag("EVENT_LOGIN_SUCCESS", "HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");
                // The reload is posted to the UI thread, where the request and its progress calls
                // are started.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadOffers();
                    }
                });
                return  2;
            default:
                return  3;
        }
    }

    @Override
    public void onResponse(final ResponsePayload response, int requestCode) {
        // Ignores the response when there is no activity or it is finishing, because the handler
        // casts the activity and shows dialogs on it.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MainActivity)getActivity()).hideProgress();

                    // The same payload is cast to StatusResponse for the status check and to
                    // RechargeData for the transactions, so it must be both types; any exception,
                    // including a failed cast, is caught below and only printed.
                    StatusResponse statusResponse = (StatusResponse)response;
                    if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("1")){
                        RechargeData rechargeData = (RechargeData)response;
                        offers = rechargeData.getTransactions();
                        // Sorting runs before updateList and updateOffers, so the adapter and
                        // MainActivity both get the newest-first order.
                        sortOffers();
                        updateList();
                        ((MainActivity)getActivity()).updateOffers(offers);
                    }else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("0")){
                        // Status "0" shows the server's message; any other status leaves the list
                        // as it was, though progress is already hidden.
                        AppUtils.showDialogWithOkButton(getActivity(),
                                getString(R.string.lbl_url_alert),
                                statusResponse.getMessage(), false);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestStarted() {
        // Unlike the other callbacks, this one is not posted to the UI thread and does not check
        // for a missing activity; the try block absorbs a null activity or a failed cast.
        try {
            ((MainActivity)getActivity()).showProgress();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(final ApiError error) {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MainActivity)getActivity()).hideProgress();

                    // code 2: no network connection
                    if (error.getCode() == 2) {
                        AppUtils.showDialogWithOkButton(getActivity(),
                                getString(R.string.lbl_connection_failed_alert_title),
                                getString(R.string.error_msg_no_network), false);
                    } else {
                        // Any other error code shows the error's own message under the generic
                        // alert title.
                        AppUtils.showDialogWithOkButton(getActivity(),
                                getString(R.string.lbl_url_alert),
                                error.getMessage(), false);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
}
