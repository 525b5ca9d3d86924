/*
 * Extends the default vertical LinearLayoutManager and changes only the scroll check.
 */
package galvinex.com.news.detail.impl.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that does not scroll by itself; the page around it scrolls.
 */
public class StaticLinearLayoutManager extends LinearLayoutManager {
    public StaticLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
