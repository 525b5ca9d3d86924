/*
 * Support fragment base that clears its private cache map, when one exists, each time the
 * fragment's view is destroyed.
 */
package galvinex.com.abs;

import galvinex.com.common.base.BaseSupportFragment;

import java.util.HashMap;

public class BaseAdFragment extends BaseSupportFragment {
    private HashMap cache;

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }
}
