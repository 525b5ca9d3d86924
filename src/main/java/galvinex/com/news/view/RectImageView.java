/*
 * Image view that keeps its measured width and sets its height to the same value, so it is always
 * square.
 */
package galvinex.com.news.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RectImageView extends AppCompatImageView {
    public RectImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RectImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured width of 300 gives 300 by 300, whatever the height spec asked for.
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
