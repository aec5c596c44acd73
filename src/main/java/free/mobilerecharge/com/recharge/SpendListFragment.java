/*
 * Shows a vertical list of spend records taken from a RechargeData passed in the fragment
 * arguments under the key "data". onCreate pulls out the operators list, and onViewCreated finds
 * the RecyclerView and fills it. As an Observer, update swaps in the list from a new RechargeData
 * and fills the view again. A null or empty list shows the placeholder panel instead of the list.
 */
package free.mobilerecharge.com.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.adapter.TransactionListAdapter;
import free.mobilerecharge.com.model.OperatorCircle;
import free.mobilerecharge.com.model.RechargeData;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SpendListFragment extends Fragment implements Observer {
    private RecyclerView recyclerView;
    private TransactionListAdapter adapter;
    View rootView;
    private List<OperatorCircle> spendItems;

    private void populateList() {
        // Null and empty are handled the same way. In the non-empty branch, a new adapter and
        // layout manager are built on every call, so each update replaces the whole list.
        if (spendItems == null || spendItems.size() == 0) {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_no);
            txtTitle.setText("You can check your spend details here!");

        } else {

            rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            adapter = new TransactionListAdapter(getActivity(), spendItems);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Expects arguments holding a RechargeData under "data". If no arguments were set,
        // getArguments returns null and this line throws.
        RechargeData data = (RechargeData) bundle.getSerializable("data");
        spendItems = data.getOperators();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.list);
        populateList();

    }

    @Override
    public void update(Observable observable, Object o) {
        spendItems = ((RechargeData) o).getOperators();
        populateList();
    }

}
