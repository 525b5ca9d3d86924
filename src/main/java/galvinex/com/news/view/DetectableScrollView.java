/*
 * Scroll view that reports each scroll change to two optional listeners. One gets the raw offsets;
 * the other gets how far the visible bottom has reached into the content. The content height
 * leaves out a descendant view tagged "exclude", which is looked up once and then kept.
 */
package galvinex.com.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

public class DetectableScrollView extends ScrollView implements ScrollAware {
    private View excludeView;
    private ScrollAware.ScrollChangedListener scrollChangedListener;
    private ScrollAware.ScrollListener scrollListener;

    public DetectableScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollChangedListener != null) {
            this.scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Only the last child counts as the content; with no children, the second listener is not
        // called.
        int childCount = getChildCount();
        if (childCount > 0) {
            View lastChild = getChildAt(childCount - 1);
            if (this.excludeView == null) {
                // Searched again on each scroll only while nothing has been found; once a view is
                // found, it is reused.
                this.excludeView = findViewWithTag("exclude");
            }
            // Example: scrolled to 400 with a height of 800 gives visibleBottom 1200; a last child
            // of 2000 with an excluded view of 300 gives contentHeight 1700.
            int visibleBottom = t + getHeight();
            int excludeHeight;
            if (this.excludeView == null) {
                excludeHeight = 0;
            } else {
                excludeHeight = this.excludeView.getHeight();
            }
            int contentHeight = lastChild.getHeight() - excludeHeight;
            log("on scroll: " + visibleBottom + ", " + contentHeight + ", " + excludeHeight);
            if (this.scrollListener != null) {
                this.scrollListener.onScroll(visibleBottom, contentHeight, excludeHeight);
            }
        }
    }

    private void log(String message) {
        Log.d("ScrollView", message);
    }

    public void setOnScrollListener(ScrollAware.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnScrollChangedListener(ScrollAware.ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }
}
