/*
 * YouTube media page that keeps the base class's image loading and adds its own id-to-view cache,
 * which findCachedView fills lazily and which is emptied after the view is destroyed.
 */
package galvinex.com.news.detail.impl.media;

import android.view.View;

import galvinex.com.news.entity.v2.NewsItem;

import java.util.HashMap;

public final class YoutubeMediaFragment extends BaseMediaFragment {
    public final void pausePlayback() {
        
    }

    @Override
    protected void onNewsItemUpdated(NewsItem newsItem) {
    }

    /**
     * Separate from the base class's cache; this class's findCachedView and clearViewCache use
     * only this map.
     */
    private HashMap viewCache17;

    @Override
    public View findCachedView(int id) {
        if (viewCache17 == null) {
            viewCache17 = new HashMap();
        }
        View viewById = (View) viewCache17.get(id);
        if (viewById == null) {
            View view = getView();
            // With no view yet, null is returned and nothing is cached.
            if (view == null) {
                return null;
            }
            viewById = view.findViewById(id);
            viewCache17.put(id, viewById);
        }
        return viewById;
    }

    @Override
    public void clearViewCache() {
        if (viewCache17 != null) {
            viewCache17.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs after the base teardown, which also clears the base's own cache through this
        // overridden method.
        super.onDestroyView();
        this.clearViewCache();
    }
}
