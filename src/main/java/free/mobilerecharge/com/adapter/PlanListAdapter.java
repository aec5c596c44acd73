/*
 * Lists recharge plans so one can be picked, and hands the picked amount back as the hosting
 * activity's result. onCreateViewHolder sets the asset typeface once per holder, and
 * onBindViewHolder fills the amount, description, talk time and validity. A tap puts the plan's
 * recharge amount into an Intent under "amount", sets it with RESULT_OK and finishes the activity.
 * The casts require the activity to be a PlanDetailActivity.
 */
package free.mobilerecharge.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.PlanDetailActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.model.PlanItem;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<PlanItem> items;

    public PlanListAdapter(Activity activity, List<PlanItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_list_row, parent, false);

        PlanViewHolder viewHolder = new PlanViewHolder(view);
        // The typeface is set once when the holder is created, because RecyclerView reuses the
        // holder and its payout view for later rows.
        Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
        viewHolder.payout.setTypeface(font2);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final PlanItem plan = items.get(position);
        if (plan != null) {
            PlanViewHolder holder = (PlanViewHolder) holder1;

            holder.payout.setText(activity.getResources().getString(R.string.rs) + plan.getRechargeAmount());
            holder.description.setText(plan.getPlanDescription());
            // TextUtils.isEmpty covers both null and "", so either shows "Talktime: N/A". The same
            // applies to validity below.
            holder.talktime.setText("Talktime: " + (TextUtils.isEmpty(plan.getTalktime()) ? "N/A" : plan.getTalktime()));
            holder.validity.setText("Validity: " + (TextUtils.isEmpty(plan.getPlanValidity()) ? "N/A" : plan.getPlanValidity()));

            // The listener is replaced on each bind, so a tap always returns the plan now at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("amount", plan.getRechargeAmount());
                    ((PlanDetailActivity) activity).setResult(Activity.RESULT_OK, data);
                    ((PlanDetailActivity) activity).finish();
                }
            });
        }
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView payout, talktime, validity, description;

        public PlanViewHolder(View view) {
            super(view);

            payout = (TextView) view.findViewById(R.id.payout);
            talktime = (TextView) view.findViewById(R.id.txt_talktime);
            validity = (TextView) view.findViewById(R.id.txt_validity);
            description = (TextView) view.findViewById(R.id.txt_description);
        }
    }
}
