package free.mobilerecharge.com.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.model.OperatorCircle;

import java.util.List;

/**
 * Wallet history rows built from OperatorCircle data, with the status in operator name, amount in
 * circle code and time in circle name.
 */
public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<OperatorCircle> items;

    public TransactionListAdapter(Activity activity, List<OperatorCircle> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // It reuses the wallet row layout, so the ids match WalletAdapter's.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_list_row, parent, false);

        TransactionViewHolder viewHolder = new TransactionViewHolder(view);
        Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
        viewHolder.amount.setTypeface(font2);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final OperatorCircle data = items.get(position);
        if (data != null) {
            String amount;
            TransactionViewHolder holder = (TransactionViewHolder) holder1;

            // The circle code is the amount by default. Only status "5" replaces it.
            amount = data.getCircleCode();

            // get status of transaction
            if (data.getOperatorName().equalsIgnoreCase("1")) {
                holder.title.setText("Recharge successfully of " + data.getOperatorCode());
            } else if (data.getOperatorName().equalsIgnoreCase("3")) {
                holder.title.setText("Recharge Dismissed of " + data.getOperatorCode() + " due to violation.");
            } else if (data.getOperatorName().equalsIgnoreCase("2")) {
                holder.title.setText("Failed/Refunded of " + data.getOperatorCode() + " due to invalid mobile number or operator.");
            } else if (data.getOperatorName().equalsIgnoreCase("5")) {
                holder.title.setText("Paytm transfer charged");
                try {
                    // If the configured charge cannot be read, the row keeps the circle code as
                    // its amount.
                    amount = OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmCharge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.title.setText("Recharge pending of " + data.getOperatorCode());
            }

            String date = data.getCircleName();
            try {
                // Only a non-numeric value is caught and shown raw. Other exceptions from
                // formatting are not caught here.
                date = AppUtils.formatDate(Long.parseLong(data.getCircleName()), "MMM dd yyyy h:mm a");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.date.setText(date);
            holder.amount.setText(activity.getResources().getString(R.string.rs) + amount);

        }
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, amount;

        public TransactionViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_title);
            date = (TextView) view.findViewById(R.id.txt_date);
            amount = (TextView) view.findViewById(R.id.payout);
        }
    }
}
