/*
 * Turns each wallet history entry into a row with a status sentence, a time and an amount.
 * onCreateViewHolder inflates wallet_list_row and sets the amount's typeface once per holder.
 * onBindViewHolder picks the title by the recharge status code. For code "5" it swaps the amount
 * for the transfer charge read from OfflineInfoManager's config. Dates stored as numeric text are
 * formatted, and any other text is shown as it is.
 */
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
 * Wallet history rows built from OperatorCircle data: recharge status, amount and time.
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
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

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

            // The recharge amount is shown by default. Only status "5" replaces it.
            amount = data.getRechargeAmount();

            // get status of transaction
            if (data.getRechargeStatus().equalsIgnoreCase("1")) {
                holder.title.setText("Recharge successfully of " + data.getRechargeNumber());
            } else if (data.getRechargeStatus().equalsIgnoreCase("3")) {
                holder.title.setText("Recharge Dismissed of " + data.getRechargeNumber() + " due to violation.");
            } else if (data.getRechargeStatus().equalsIgnoreCase("2")) {
                holder.title.setText("Failed/Refunded of " + data.getRechargeNumber() + " due to invalid mobile number or operator.");
            } else if (data.getRechargeStatus().equalsIgnoreCase("5")) {
                holder.title.setText("Paytm transfer charged");
                try {
                    // If the configured charge cannot be read, the row keeps the recharge amount
                    // as its amount.
                    amount = OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmTransferCharge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.title.setText("Recharge pending of " + data.getRechargeNumber());
            }

            String date = data.getRechargeDate();
            try {
                // A null or non-numeric date makes parseLong throw NumberFormatException, so the
                // raw value stays. For example, "pending" is shown unchanged.
                date = AppUtils.formatDate(Long.parseLong(data.getRechargeDate()), "MMM dd yyyy h:mm a");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.date.setText(date);
            // For example, an amount of "49" shows the rs string followed by 49.
            holder.amount.setText(activity.getResources().getString(R.string.rs) + amount);

        }
    }

    /**
     * The amount is the view with id payout, the same id WalletAdapter uses in this layout.
     */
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
