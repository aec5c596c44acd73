/*
 * Fills leaderboard rows with a user's circular profile picture, name, recharge amount and rank.
 * Each bind first cancels any Picasso load still pending for the recycled thumbnail. It then loads
 * either the profile-picture path or a bundled user icon, both cropped by CircleTransform. The
 * name falls back from the user name to a cut-down e-mail local part, and then to "Unknown User".
 * Ranks count from 4, so position 0 shows 4.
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
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.CircleTransform;
import free.mobilerecharge.com.model.RechargeResult;

import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<RechargeResult> items;

    public LeaderboardAdapter(Activity activity, List<RechargeResult> items) {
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
                .inflate(R.layout.item_list_leaderboard, parent, false);

        LeaderboardViewHolder viewHolder = new LeaderboardViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        RechargeResult data = items.get(position);
        if (data != null) {
            LeaderboardViewHolder holder = (LeaderboardViewHolder) holder1;

            Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
            holder.payout.setTypeface(font2);

            // Logs each row's position and picture path; the empty-string concatenation lets a
            // null path log as "null".
            AppLogger.logErrorWithTag("Image:" + position, data.getProfilePicPath() + "");
            // Cancelling first stops a slow load started for this row's earlier item from landing
            // on it after the new image.
            Picasso.with(activity).cancelRequest(holder.thumbnail);

            // Both branches go through Picasso, so the placeholder icon gets the same circular
            // crop as real pictures.
            if (!TextUtils.isEmpty(data.getProfilePicPath())) {
                RequestCreator request = Picasso.with(activity).load(data.getProfilePicPath());
                request.transform(new CircleTransform());
                request.into(holder.thumbnail);
            } else {
                RequestCreator request = Picasso.with(activity).load(R.drawable.ic_leader_user);
                request.transform(new CircleTransform());
                request.into(holder.thumbnail);
            }

            try {
                // A user name of "0" is treated like a missing one.
                if (!TextUtils.isEmpty(data.getUserName()) && !data.getUserName().equalsIgnoreCase("0")) {
                    holder.title.setText(data.getUserName());
                } else {
                    // Without a display name, show the e-mail's local part minus its last four characters
                    String emailId = data.getEmail().substring(0, data.getEmail().indexOf("@"));
                    // For example, a local part of "player1234" (10 characters) is cut to
                    // "player".
                    holder.title.setText(emailId.substring(0, emailId.length() - 4));
                }

            } catch (Exception e) {
                e.printStackTrace();
                holder.title.setText("Unknown User");
            }

            holder.payout.setText(activity.getResources().getString(R.string.rs) + data.getRechargeAmount());
            // The displayed rank is position plus 4: position 0 shows 4, and position 1 shows 5.
            holder.rankText.setText("" + (position + 4));
        }
    }

    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, payout, rankText;

        public LeaderboardViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            payout = (TextView) view.findViewById(R.id.payout);
            rankText = (TextView) view.findViewById(R.id.txt_count);
        }
    }
}
