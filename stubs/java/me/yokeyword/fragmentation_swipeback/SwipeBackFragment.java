// Stand-in for Fragmentation's SwipeBackFragment (me.yokeyword:fragmentation-swipeback). There is
// no edge-swipe gesture here; the switch is only recorded.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
    protected boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) { swipeBackEnable = enable; }
}
