/*
 * Keeps two lists, the server's campaigns and the user's installed ones, and always shows their
 * difference by camp id. A change to either list rebuilds the adapter's items through
 * visibleOffers. The campaign request starts in onViewCreated, and its result comes back on the
 * main thread through the RechargeCallback methods. Those methods refresh the list, rewrite the
 * stored package string and may open the featured dialog. setOffers and setMoreOfferVisible can
 * run before the views exist; they then only store their values, which onViewCreated applies.
 */
package free.mobilerecharge.com.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.MainActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.OfferDialog;
import free.mobilerecharge.com.adapter.GameListAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.model.TransactionList;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MainActivity's home tab: the campaigns of get_camp_list_new, less the ones the user has already
 * installed (handed in by setOffers from the ongoing tab), and the offerwall entry. The
 * campaigns' package names are stored for InstallReceiver, and the featured campaign is shown
 * once in an OfferDialog.
 */
public class OfferListFragment extends Fragment implements BaseRequest.RechargeCallback {

    private View rootView;
    private RecyclerView recyclerView;
    private View moreOfferView;
    private GameListAdapter adapter;
    /**
     * Campaigns as the server listed them.
     */
    private List<RechargeTransaction> campaigns = new ArrayList<>();
    /**
     * The user's installed campaigns, from the ongoing tab.
     */
    private List<RechargeTransaction> installedOffers = new ArrayList<>();
    /**
     * Remembered so a view created later starts with the right visibility.
     */
    private boolean moreOfferVisible;
    /**
     * Kept per fragment instance, so a recreated fragment can show the featured dialog again.
     */
    private boolean featuredShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offer_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation campaigns is still empty here, since the request only starts below;
        // the list fills when the reply arrives.
        adapter = new GameListAdapter(getActivity(), visibleOffers());
        recyclerView.setAdapter(adapter);

        moreOfferView = rootView.findViewById(R.id.txt_more_offers);
        moreOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showOfferwall();
            }
        });
        moreOfferView.setVisibility(moreOfferVisible ? View.VISIBLE : View.GONE);

        AppLogger.logErrorWithTag("OfferListFragment", "onViewCreated");
        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // fetches the campaigns again.
        loadOffers();
    }

    private void loadOffers() {
        // A fresh ApiClient each time; its reply returns to this fragment's onResponse or onError.
        new ApiClient(getActivity()).fetchCampaigns(this);
    }

    /**
     * Shows or hides the offerwall entry; kept for the view when it does not exist yet.
     */
    public void setMoreOfferVisible(boolean visible) {
        moreOfferVisible = visible;
        if (moreOfferView != null) {
            moreOfferView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The user's installed campaigns; the list leaves them out.
     */
    public void setOffers(List<RechargeTransaction> offers) {
        // Null counts as no installs. The list passed in is kept by reference, not copied.
        installedOffers = offers == null ? new ArrayList<RechargeTransaction>() : offers;
        // Before the view exists, updateList does nothing; onViewCreated reads installedOffers
        // itself.
        updateList();
    }

    /**
     * Campaigns whose camp id is not among the installed ones.
     */
    private List<RechargeTransaction> visibleOffers() {
        // A set of installed ids keeps the filter to one pass over each list. With installed ids
        // {7} and campaigns 5, 7, 9, the result is 5 and 9, in server order.
        Set<String> installedIds = new HashSet<>();
        for (RechargeTransaction installed : installedOffers) {
            installedIds.add(installed.getId());
        }
        List<RechargeTransaction> visible = new ArrayList<>();
        for (RechargeTransaction campaign : campaigns) {
            if (!installedIds.contains(campaign.getId())) {
                visible.add(campaign);
            }
        }
        return visible;
    }

    private void updateList() {
        if (adapter != null) {
            adapter.setItems(visibleOffers());
            // The filtered list is replaced wholesale, so all rows are redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the campaigns' package names, comma separated, for InstallReceiver to match.
     */
    private void storePackages() {
        // Walks all campaigns, installed ones included, skipping only null or empty package names.
        // Packages a, b and an empty one give "a,b".
        StringBuilder packages = new StringBuilder();
        for (RechargeTransaction campaign : campaigns) {
            String packageName = campaign.getPackageName();
            if (packageName != null && packageName.length() > 0) {
                if (packages.length() > 0) {
                    packages.append(",");
                }
                packages.append(packageName);
            }
        }
        AppPreferences.getInstance(getActivity()).setPackageString(packages.toString());
    }

    /**
     * The first listed campaign flagged is_feature_offer "1", once per fragment.
     */
    private void showFeaturedOffer() {
        if (featuredShown) {
            return;
        }
        // Only visible offers are checked, so an installed featured campaign is never offered. If
        // none is flagged, featuredShown stays false and a later reply can still show one.
        for (RechargeTransaction campaign : visibleOffers()) {
            if ("1".equals(campaign.getFeatureOffer())) {
                featuredShown = true;
                new OfferDialog(getActivity(), campaign).show();
                return;
            }
        }
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onResponse(ResponsePayload response, int requestId) {
        // The reply can arrive after the user has left. A missing or finishing activity, or no
        // view, means there is nothing to update.
        if (getActivity() == null || getActivity().isFinishing() || rootView == null) {
            return;
        }
        StatusResponse statusResponse = (StatusResponse) response;
        if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("1")) {
            // The cast relies on the campaign request being parsed into a TransactionList.
            campaigns = ((TransactionList) response).getTransactions();
            if (campaigns == null) {
                campaigns = new ArrayList<>();
            }
            // The package string and the list are refreshed before the dialog, so the featured
            // campaign is taken from the list now on screen.
            storePackages();
            updateList();
            showFeaturedOffer();
        } else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("0")) {
            // Status "0" shows the server's message. Any other status besides "1", such as "2",
            // leaves the screen unchanged.
            AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_url_alert),
                    statusResponse.getMessage(), false);
        }
    }

    @Override
    public void onError(ApiError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // code 2: no network connection
        if (error.getCode() == 2) {
            AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_connection_failed_alert_title),
                    getString(R.string.error_msg_no_network), false);
        } else {
            // Every other code carries a ready-to-show message, such as the HTTP status text built
            // in BaseRequest.
            AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_url_alert),
                    error.getMessage(), false);
        }
    }
}
