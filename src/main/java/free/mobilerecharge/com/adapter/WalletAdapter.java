/*
 * Shows earned campaign entries as wallet rows with a title, a date and a payout.
 * onCreateViewHolder inflates wallet_list_row, the same layout TransactionListAdapter uses, and
 * sets the payout typeface once per holder. onBindViewHolder builds the title from the campaign
 * name and type. It formats the date only for successful entries and shows or hides the whole
 * payout block depending on the payout value.
 */
package free.mobilerecharge.com.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.model.RechargeTransaction;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<RechargeTransaction> items;


    public WalletAdapter(Activity activity, List<RechargeTransaction> items) {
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

        WalletViewHolder viewHolder = new WalletViewHolder(view);
        Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
        viewHolder.payout.setTypeface(font2);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        RechargeTransaction data = items.get(position);
        if (data != null) {
            // The cast holds because onCreateViewHolder builds only WalletViewHolder instances.
            WalletViewHolder holder = (WalletViewHolder) holder1;

            // A campaign type of "vdo" (case-insensitive) adds "Watched" to the title, but the success
            // branch below overwrites the title with the bare campaign name. So "Watched" only remains
            // on unsuccessful rows.
            if (!TextUtils.isEmpty(data.getCampType()) && data.getCampType().equalsIgnoreCase("vdo"))
                holder.title.setText(data.getCampName() + " " + "Watched");
            else
                holder.title.setText(data.getCampName());

            if (data.isSuccessful()) {
                // The empty-string concatenation turns a null campaign name into "null" rather
                // than an empty title.
                holder.title.setText(data.getCampName() + "");
                try {
                    // The date is made visible on each successful bind because the outer catch
                    // below hides it.
                    holder.date.setVisibility(View.VISIBLE);
                    // The date value is formatted only if it parses as a long. Otherwise the
                    // raw text is shown.
                    String date = data.getDate();

                    try {
                        // Any exception here, including a null date, is caught so the raw value
                        // stays. For example, "abc" is shown as "abc".
                        date = AppUtils.formatDate(Long.parseLong(data.getDate()), "MMM dd yyyy h:mm a");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.date.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The date is hidden only if setting it fails, since the inner try already
                    // catches parse errors.
                    holder.date.setVisibility(View.GONE);
                }

            } else {
                // Unsuccessful rows show the raw date value without formatting.
                holder.date.setText(data.getDate());
            }

            // An empty payout or "0" hides the whole payout block.
            if (!TextUtils.isEmpty(data.getPayout()) && !data.getPayout().equalsIgnoreCase("0")) {
                holder.payoutLayout.setVisibility(View.VISIBLE);
                // For example, payout "15" shows the rs string followed by 15, with no space,
                // unlike PendingListAdapter.
                holder.payout.setText(activity.getResources().getString(R.string.rs) + data.getPayout());

            } else {
                holder.payoutLayout.setVisibility(View.GONE);
            }
        }
    }

    public static class WalletViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, payout;
        RelativeLayout payoutLayout;

        public WalletViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_title);
            date = (TextView) view.findViewById(R.id.txt_date);
            payout = (TextView) view.findViewById(R.id.payout);
            // The payout text and the block that wraps it are separate views, and only the block's
            // visibility is changed.
            payoutLayout = (RelativeLayout) view.findViewById(R.id.ll_payout);
        }
    }
}
