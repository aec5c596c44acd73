/*
 * Shows offer campaigns of three kinds in one RecyclerView: regular offers, a Facebook-like row
 * and a game banner. getItemViewType maps each item's campaign type to 0, 1 or 3.
 * onCreateViewHolder inflates list_row for 0 and 1, or list_row_gamezop for 3, and
 * onBindViewHolder fills the holder. Taps are passed to the hosting activity, which the casts
 * require to be a MainActivity. Offers go through onOfferClicked and the banner through
 * openGameZop. setItems replaces the backing list.
 */
package free.mobilerecharge.com.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.mobilerecharge.com.MainActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.model.RechargeTransaction;

import java.util.List;

import com.squareup.picasso.Picasso;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<RechargeTransaction> items;

    public GameListAdapter(Activity activity, List<RechargeTransaction> items) {
        this.activity = activity;
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only types 0, 1 and 3 get a holder, and getItemViewType returns only those three values.
        // Any other type falls through to the null return below.
        switch (viewType) {
            case 0:
            case 1:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_row, parent, false);

                GameViewHolder holder2 = new GameViewHolder(v2);

                return holder2;
            case 3:
                View v4 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_row_gamezop, parent, false);

                GameBannerViewHolder holder4 = new GameBannerViewHolder(v4);

                return holder4;
            default:
                break;
        }
        return null;

    }

    /**
     * Only the list reference changes here; no notify method is called, so the RecyclerView does
     * not redraw from this call alone.
     */
    public void setItems(List<RechargeTransaction> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is final so the click listeners created below can capture it.
        final RechargeTransaction data = items.get(position);
        if (data != null) {
            // Binding branches on the campaign's view type, not on getItemViewType. Types 0 and 1
            // need a GameViewHolder (campaign type not "GZ"), and 3 needs a GameBannerViewHolder
            // (campaign type "GZ"), or the cast fails.
            switch (data.getViewType()) {
                case 0:

                    GameViewHolder gameViewHolder = (GameViewHolder) holder;

                    // The font is loaded from assets again on every bind of a type-0 row.
                    Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
                    gameViewHolder.payout.setTypeface(font2);


                    // Clearing the drawable, the image resource and the background before the load
                    // removes the facebook background a recycled type-1 row sets, and the previous
                    // picture, while Picasso fetches the new one.
                    if (!TextUtils.isEmpty(data.getImageUrl())) {
                        gameViewHolder.thumbnail.setImageDrawable(null);
                        gameViewHolder.thumbnail.setImageResource(0);
                        gameViewHolder.thumbnail.setBackgroundResource(0);
                        Picasso.with(activity).load(data.getImageUrl()).into(gameViewHolder.thumbnail);
                    } else {
                        gameViewHolder.thumbnail.setImageResource(R.drawable.ic_launcher);
                    }

                    gameViewHolder.title.setText(data.getCampName());
                    gameViewHolder.rating.setText(data.getShortDescription());

                    // For example, display type "CPS" with payout "20" gives the purchase sentence
                    // with the currency symbol, then 20, then " free talk time". Any value not
                    // matched here, in any case, gets the install-only sentence.
                    if (data.getCampTypeDisplay().equalsIgnoreCase("CPR")) {
                        // Install and register
                        gameViewHolder.genre.setText("Install and Register to get " + AppConstants.currencySymbol + data.getPayout() + " free talk time");

                    } else if (data.getCampTypeDisplay().equalsIgnoreCase("CPS")) {
                        // Install, register and purchase
                        gameViewHolder.genre.setText("Install, Register and Purchase to get " + AppConstants.currencySymbol + data.getPayout() + " free talk time");

                    } else if (data.getCampTypeDisplay().equalsIgnoreCase("SHARE")) {
                        // Just share
                        gameViewHolder.genre.setText("Share to get " + AppConstants.currencySymbol + data.getPayout() + " free talk time");
                    } else {
                        // CPA ( application install only)
                        gameViewHolder.genre.setText("Install to get " + AppConstants.currencySymbol + data.getPayout() + " free talk time");

                    }


                    // The payout badge is prefixed with the rs string resource, while the sentence
                    // above uses AppConstants.currencySymbol.
                    gameViewHolder.payout.setText(activity.getResources().getString(R.string.rs) + data.getPayout());
                    gameViewHolder.button.setText("GET IT");
                    // The listener is set on every bind, so a recycled row always reports the item
                    // now at its position.
                    gameViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).onOfferClicked(data);
                        }
                    });
                    // The payout block is made visible again because a type-1 row hides it, and
                    // holders of types 0 and 1 share one layout.
                    gameViewHolder.payoutLayout.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    gameViewHolder = (GameViewHolder) holder;
                    // Type-1 rows use a fixed drawable as the thumbnail background. They show no
                    // payout and have their own fixed description and button text.
                    gameViewHolder.thumbnail.setBackgroundResource(R.drawable.facebook);
                    gameViewHolder.title.setText(data.getCampName());
                    gameViewHolder.rating.setText(data.getShortDescription());
                    gameViewHolder.genre.setText("Like FB page so your friends will get chance to earn money");
                    gameViewHolder.button.setText("Like");

                    gameViewHolder.payoutLayout.setVisibility(View.GONE);

                    gameViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).onOfferClicked(data);
                        }
                    });
                    break;

                case 3:
                    // The banner is the ImageView with the thumbnail id inside list_row_gamezop,
                    // and it shows a fixed drawable instead of a loaded image.
                    GameBannerViewHolder gamezopViewholder = (GameBannerViewHolder) holder;
                    gamezopViewholder.banner.setBackgroundResource(R.drawable.game_banner);

                    gamezopViewholder.banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            ((MainActivity) activity).openGameZop();


                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Campaign types "FB" and "GZ" (case-insensitive) pick types 1 and 3. Everything else,
        // including a null item, is type 0.
        if (items != null) {
            // The type depends only on the item's campaign type. A row whose campaign type changes
            // gets a new holder the next time it is laid out.
            RechargeTransaction data = items.get(position);

            if (data != null && data.getCampType().equalsIgnoreCase("FB"))
                return 1;
            else if (data != null && data.getCampType().equalsIgnoreCase("GZ"))
                return 3;
        }
        return 0;
    }


    /**
     * The holder for list_row, shared by types 0 and 1. The button label is a TextView, and
     * mainLayout is the area that takes the row's tap.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, rating, payout, genre, button;
        LinearLayout mainLayout;
        RelativeLayout payoutLayout;

        public GameViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            rating = (TextView) view.findViewById(R.id.rating);
            genre = (TextView) view.findViewById(R.id.genre);
            payout = (TextView) view.findViewById(R.id.payout);
            button = (TextView) view.findViewById(R.id.txt_get);
            mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
            payoutLayout = (RelativeLayout) view.findViewById(R.id.ll_payout);
        }
    }

    /**
     * The holder for list_row_gamezop, holding only the banner image.
     */
    public static class GameBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView banner;

        public GameBannerViewHolder(View view) {
            super(view);

            banner = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }
}
