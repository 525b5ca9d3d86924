// Stand-in for Fragmentation's SwipeBackFragment (me.yokeyword:fragmentation-swipeback). There is
// no edge-swipe gesture here.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
}
