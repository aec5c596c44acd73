/*
 * Lists offer campaigns with their progress: thumbnail, name, payout, date and install status.
 * Each bind clears the thumbnail and loads the image URL through Picasso, with the launcher icon
 * as placeholder and fit() scaling. Without a URL it sets the launcher icon directly. For a
 * non-null item, payout, date and status each get a value on every branch, so a recycled row keeps
 * nothing from its previous item.
 */
package free.mobilerecharge.com.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.model.RechargeTransaction;

import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PendingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<RechargeTransaction> items;


    public PendingListAdapter(Activity activity, List<RechargeTransaction> items) {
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
                .inflate(R.layout.pending_list_row, parent, false);

        PendingViewHolder viewHolder = new PendingViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        RechargeTransaction data = items.get(position);
        if (data != null) {
            // The cast holds because onCreateViewHolder builds only PendingViewHolder instances.
            PendingViewHolder holder = (PendingViewHolder) holder1;

            if (!TextUtils.isEmpty(data.getImageUrl())) {
                // The drawable, image resource and background are all reset before the load, so
                // the previous item's picture does not show while the new one is fetched.
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setImageResource(0);
                holder.thumbnail.setBackgroundResource(0);
                RequestCreator request = Picasso.with(activity).load(data.getImageUrl());
                request.placeholder(R.drawable.ic_launcher);
                // fit() sizes the image to the ImageView's measured bounds, so Picasso waits for
                // layout before decoding.
                request.fit();
                request.into(holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.ic_launcher);
            }


            holder.title.setText(data.getCampName());

            // The font is loaded from assets on every bind.
            Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
            holder.payout.setTypeface(font2);

            // An empty payout or "0" hides the payout. Unlike the other lists, a space
            // follows the currency symbol.
            if (!TextUtils.isEmpty(data.getPayout()) && !data.getPayout().equalsIgnoreCase("0")) {
                holder.payout.setVisibility(View.VISIBLE);
                // For example, payout "10" shows the rs string, a space, then "10".
                holder.payout.setText(activity.getResources().getString(R.string.rs) + " " + data.getPayout());
            } else {
                holder.payout.setVisibility(View.GONE);
            }

            // An empty callback value clears the date a recycled row may still show.
            if (!TextUtils.isEmpty(data.getDate())) {
                holder.date.setText(data.getDate());
            } else {
                holder.date.setText("");
            }

            // Install status "1" is completed ("Watched" for the "vdo" campaign type), and "0" is pending.
            // Any other value clears the status text.
            if (data.getInstallStatus().equalsIgnoreCase("1")) {
                // The "vdo" check ignores case, like the status checks.
                if (data.getCampType().equalsIgnoreCase("vdo")) {
                    holder.status.setText("Watched");
                } else {
                    holder.status.setText("Completed");
                }
            } else if (data.getInstallStatus().equalsIgnoreCase("0")) {
                holder.status.setText("Pending");
            } else {
                holder.status.setText("");
            }
        }
    }

    /**
     * The payout text sits in the view with id status, and the install status text in the view
     * with id rating.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, date, status, payout;

        public PendingViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            payout = (TextView) view.findViewById(R.id.status);
            status = (TextView) view.findViewById(R.id.rating);
            date = (TextView) view.findViewById(R.id.txt_date);
        }
    }
}
