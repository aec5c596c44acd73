// Stand-in for MagicIndicator : a row of equal-width tab titles over the indicator that marks the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleRow;
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    /** Builds one title view per page and the indicator from the adapter. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titleRow.removeAllViews();
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Titles always share the width equally here; MagicIndicator does that only in adjust
            // mode, otherwise it uses a scrolling row.
            titleRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(0);
    }

    /** Selects the title of the page and moves the indicator under it. */
    public void onPageSelected(int position) {
        if (position < 0 || position >= titleRow.getChildCount()) {
            return;
        }
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            ((IPagerTitleView) titleRow.getChildAt(i)).onSelectedChanged(i == position);
        }
        if (indicator != null) {
            indicator.onTitleSelected(titleRow.getChildAt(position));
        }
    }
}
