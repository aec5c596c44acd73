/*
 * Shows a list of strings as numbered day rows in a RecyclerView. onCreateViewHolder inflates
 * list_check_in for each holder, and onBindViewHolder fills it. The title is the one-based day
 * number for the row's position, and the payout is the string itself, drawn in a typeface loaded
 * from the app's assets on each bind. The activity is used only to reach those assets.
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

import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<String> items;

    public CheckInAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_check_in, parent, false);

        CheckInViewHolder viewHolder = new CheckInViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        String data = items.get(position);
        // A null entry skips binding entirely, so the row's views keep whatever they were last
        // given.
        if (data != null) {
            CheckInViewHolder holder = (CheckInViewHolder) holder1;

            Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
            holder.payout.setTypeface(font2);
            // Positions are zero-based, so position 0 reads "Day 1" and position 6 reads "Day 7".
            holder.title.setText("Day " + (position + 1));
            // The empty-string prefix turns the entry into text before it is handed to setText.
            holder.payout.setText("" + data);

        }
    }

    public static class CheckInViewHolder extends RecyclerView.ViewHolder {
        TextView title,payout;

        public CheckInViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            payout = (TextView) view.findViewById(R.id.payout);
        }
    }
}
