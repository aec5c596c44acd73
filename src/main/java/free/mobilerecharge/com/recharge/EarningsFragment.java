/*
 * Shows the user's earnings as one list that mixes transactions whose install status is "1" with
 * rows made from payments, sorted by date. onCreate turns the RechargeData from the fragment
 * arguments into items before any view exists. The items are rendered once the view is created,
 * and update() from an Observable repeats both steps with new data. Rendering either fills the
 * RecyclerView with a fresh WalletAdapter or, when there are no items, shows the no-content panel.
 */
package free.mobilerecharge.com.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.adapter.WalletAdapter;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.model.PaymentInfo;
import free.mobilerecharge.com.model.RechargeData;
import free.mobilerecharge.com.model.RechargeTransaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EarningsFragment extends Fragment implements Observer {
    View rootView;
    private RecyclerView recyclerView;
    private WalletAdapter adapter;
    /**
     * Source for loadItems; update() replaces it as a whole.
     */
    RechargeData data;
    /**
     * Built only by loadItems and read by sortItems and showItems; sorting reorders it in place.
     */
    private List<RechargeTransaction> items;

    /**
     * Rebuilds items from scratch on each call, so update() replaces the list instead of
     * appending. getTransactions() and each getInstallStatus() must be non-null.
     */
    private void loadItems() {
        List<RechargeTransaction> transactions = data.getTransactions();
        items = new ArrayList<>();
        for (int i = 0; i < transactions.size(); i++) {
            // Transactions with any other status are left out. Example: statuses "1", "0", "1"
            // plus two payments give four rows.
            if (transactions.get(i).getInstallStatus().equalsIgnoreCase("1")) {
                items.add(transactions.get(i));
            }
        }

        List<PaymentInfo> payments = data.getPayments();
        // A null or empty payment list adds nothing, which leaves only the filtered transactions.
        if (payments != null && payments.size() > 0) {
            for (int i = 0; i < payments.size(); i++) {

                // Each payment becomes a synthetic, successful transaction. Its payout is the
                // payment amount or, when that is empty, the current user's uid.
                RechargeTransaction rechargeTransaction = new RechargeTransaction();
                rechargeTransaction.setCampName("Referer");
                rechargeTransaction.setSuccessful(true);
                try {
                    if (!TextUtils.isEmpty(payments.get(i).getAmount()))
                        rechargeTransaction.setPayout(payments.get(i).getAmount());
                    else
                        rechargeTransaction.setPayout(OfflineInfoManager.getInstance().getInfo().getUserDetail().getUid());
                    // The payment date goes into date, which is the field sortItems
                    // parses as the row's date.
                    rechargeTransaction.setDate(payments.get(i).getDate());
                } catch (Exception e) {
                    // The row is still added after a failure, with the name and success flag set
                    // above but possibly no payout or date. A row with no date compares as equal
                    // to every other row in sortItems.
                    e.printStackTrace();
                }
                items.add(rechargeTransaction);
            }

        }
    }

    /**
     * Does nothing for a null or empty list; any exception raised while sorting is printed rather
     * than passed to the caller.
     */
    private void sortItems() {

        try {
            if (items != null && items.size() > 0) {
                Collections.sort(items, new Comparator<RechargeTransaction>() {
                    @Override
                    public int compare(RechargeTransaction o1, RechargeTransaction o2) {

                        try {
                            // Rows whose date matches "dd-MMM-yyyy HH:mm" sort newest
                            // first. If either fails to parse, the pair is compared as plain
                            // strings ascending. Any other exception, such as a null value, makes
                            // the pair equal.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                            try {
                                // No Locale is given, so MMM is matched against month
                                // abbreviations of the device's default locale. parse() also
                                // accepts text that only begins with a valid date.
                                Date d1 = formatter.parse(o1.getDate());
                                Date d2 = formatter.parse(o2.getDate());
                                //descending
                                return d2.compareTo(d1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                //ascending
                                return o1.getDate().compareTo(o2.getDate());

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts before rendering, so the first display and each update() both put the newest parsed
     * dates first. It reads rootView and recyclerView, so it needs onViewCreated to have run.
     */
    private void showItems() {

        sortItems();
        if (items != null && items.size() > 0) {

            rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            // A new adapter and layout manager are made on every call instead of refreshing the
            // old adapter, so the list is rebuilt from the current items.
            adapter = new WalletAdapter(getActivity(), items);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(adapter);
        } else {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_no)).setText("You can check your Earnings details here!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that hold a RechargeData under "data". The items are built here, before
        // the view exists.
        data = (RechargeData) this.getArguments().getSerializable("data");
        loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        // Rendering waits until now because showItems looks up views inside rootView.
        showItems();
    }

    @Override
    public void update(Observable o, Object data) {
        // data must be a RechargeData, or the cast throws. This is meant to be called only after
        // onViewCreated, because showItems uses the views.
        this.data = (RechargeData) data;
        loadItems();
        showItems();
    }
}
