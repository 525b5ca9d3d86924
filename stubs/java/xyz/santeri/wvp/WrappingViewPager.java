// Stand-in for wrapping-viewpager's WrappingViewPager (xyz.santeri.wvp): a ViewPager whose height,
// unless fixed by its layout params, is the height of the current page (before the pages are laid
// out: the tallest page).
package xyz.santeri.wvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrappingViewPager extends ViewPager {
    public WrappingViewPager(Context context) { super(context); }
    public WrappingViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height snaps to the chosen page with no animation, whereas the library animates
        // height changes between pages.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
            int pageLeft = getPaddingLeft() + getCurrentItem() * (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            int height = 0, tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
                if (child.getWidth() > 0 && child.getLeft() == pageLeft) height = child.getMeasuredHeight();
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((height > 0 ? height : tallest) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
