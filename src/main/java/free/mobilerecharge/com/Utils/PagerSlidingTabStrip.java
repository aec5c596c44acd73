/*
 * Horizontal scrolling strip that builds one TextView tab per page of a ViewPager's adapter inside
 * a single horizontal LinearLayout, and paints the selection line itself in onDraw. Selection
 * flows one way. A tab click only sets the pager's current item. The pager's page-change listener
 * then calls selectTab, which recolours the tabs, scrolls to the selected one and invalidates so
 * onDraw moves the line. Tabs are built only in setViewPager, so the adapter's count and titles
 * are read at that moment.
 */
package free.mobilerecharge.com.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import free.mobilerecharge.com.R;

/**
 * Row of tabs over a ViewPager: one tab per page title of the pager's adapter. Tapping a tab
 * shows its page, and the selected page's tab is marked by a line under it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor;
    private ViewPager pager;
    private boolean shouldExpand;
    /**
     * The index onDraw looks up. An index with no tab makes onDraw draw nothing.
     */
    private int currentPosition;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container stretch to the strip's width, which the equal-width tabs of
        // shouldExpand rely on.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw by default; without this call the indicator line would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Both sizes are given in dp and converted to pixels. At a density of 2.0, 3dp becomes 6
        // and 16dp becomes 32.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        indicatorPaint.setColor(selectedColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * True: the tabs share the strip's width equally. False: each tab is as wide as its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Existing tabs get new params here; tabs built later pick up the flag through
        // tabLayoutParams.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page changes from moving this strip's
        // selection.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The pager must not be null.
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, tabLayoutParams());
        }
        // Marks the page already showing, since no page-change event fires for it.
        selectTab(pager.getCurrentItem());
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (shouldExpand) {
            // Width 0 with weight 1 splits the width equally: three tabs on a 360px strip get
            // 120px each.
            return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        }
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedColor : Color.DKGRAY);
        }
        // getChildAt returns null for an index with no tab; in that case only the scroll is
        // skipped.
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            // Brings the selected tab's left edge to the strip's left edge, as far as the scroll
            // range allows.
            smoothScrollTo(selected.getLeft(), 0);
        }
        // Needed because the line is not a child view; only a redraw moves it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabsContainer.getChildAt(currentPosition);
        if (selected == null) {
            return;
        }
        int height = getHeight();
        // The bar spans the selected tab and fills the bottom indicatorHeight pixels. Tab
        // positions are in content coordinates, which the scrolled canvas already uses, so no
        // scroll offset is subtracted.
        canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, indicatorPaint);
    }
}
