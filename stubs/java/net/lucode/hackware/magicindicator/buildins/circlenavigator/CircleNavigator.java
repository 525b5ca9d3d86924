// Stand-in for MagicIndicator's CircleNavigator: a row of circleCount outlined circles, centred,
// the selected page's circle filled, in circleColor.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int circleCount;
    private int circleColor = 0xFF888888;
    private int currentIndex;

    public CircleNavigator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCircleCount(int count) { circleCount = count; }
    public void setCircleColor(int color) { circleColor = color; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the library, which sizes itself to fit its circles and padding, this uses a fixed
        // 12dp height and the default width.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (12 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 3 * density, spacing = 8 * density;
        float startX = (getWidth() - (circleCount * 2 * radius + (circleCount - 1) * spacing)) / 2 + radius;
        paint.setColor(circleColor);
        paint.setStrokeWidth(density);
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * (2 * radius + spacing), getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Ignores offsets, while the library's indicator follows the drag by default.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override public void onPageSelected(int position) { currentIndex = position; invalidate(); }
    @Override public void onPageScrollStateChanged(int state) { }
    @Override public void onAttachToMagicIndicator() { }
    @Override public void onDetachFromMagicIndicator() { }
    @Override public void notifyDataSetChanged() { requestLayout(); invalidate(); }
}
