/*
 * Two callback shapes: the new and old offsets on each change, or the current position plus a
 * bottom value.
 */
package galvinex.com.news.view;

/**
 * A scrolling view that reports its scroll changes.
 */
public interface ScrollAware {
    interface ScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    interface ScrollListener {
        void onScroll(int x, int y, int bottom);
    }
}
