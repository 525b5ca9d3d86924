package galvinex.com.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectRelativeLayout extends RelativeLayout {
    public RectRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RectRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Only this layout's own height changes. Children were already measured by super with the
        // original height spec.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
