// Stand-in for Fragmentation's SwipeBackActivity (me.yokeyword:fragmentation-swipeback). There is
// no edge-swipe gesture here.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportActivity;

public class SwipeBackActivity extends SupportActivity {
}
