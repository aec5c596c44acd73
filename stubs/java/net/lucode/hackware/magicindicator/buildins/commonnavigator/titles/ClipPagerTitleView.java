// Stand-in for MagicIndicator : a tab title drawn in its text colour, or in the clip colour while selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int textColor = Color.BLACK;
    private int clipColor = Color.WHITE;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        applyColor();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        applyColor();
    }

    public void setClipColor(int color) {
        clipColor = color;
        applyColor();
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        selected = isSelected;
        applyColor();
    }

    /**
     * Swaps the whole colour at once; MagicIndicator's ClipPagerTitleView draws the clip colour in
     * gradually, clipped to scroll progress.
     */
    private void applyColor() {
        super.setTextColor(selected ? clipColor : textColor);
    }
}
