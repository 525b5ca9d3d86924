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
        // Measured again with the height fixed to the width, so the children are measured and laid
        // out against the square height, not the original height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
