// Stand-in for MagicIndicator : a rounded bar drawn behind the selected tab's title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private View selectedTitle;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /** Distance of the bar from the bottom edge. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /**
     * One colour here; MagicIndicator's version takes several and blends them while scrolling.
     */
    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onTitleSelected(View titleView) {
        selectedTitle = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTitle == null) {
            return;
        }
        // The bar jumps to the selected title's edges; MagicIndicator animates it between titles.
        float bottom = getHeight() - yOffset;
        rect.set(selectedTitle.getLeft(), bottom - lineHeight, selectedTitle.getRight(), bottom);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
