/*
 * Fills the related-posts area each time a detail is bound, using the related-videos hook to build
 * one text row per related post.
 */
package galvinex.com.news.detail.related;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galvinex.com.news.R;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

import unnamed.NewsNavigator;

/**
 * Post detail with comments and, below them, the related posts (related_posts_container); a tap on
 * one opens it.
 */
public abstract class RelatedNewsDetailFragment extends BaseCommentNewsDetailFragment {

    @Override
    public boolean bindRelatedVideos(NewsDetailInfo result, boolean newQuery) {
        View root = getView();
        ViewGroup container = root != null ? (ViewGroup) root.findViewById(R.id.related_posts_container) : null;
        // Without the container, the detail or its list, nothing changes and false is returned. An
        // empty list still clears the rows and returns true.
        if (container == null || result == null || result.relatedPosts == null) {
            return false;
        }
        // Old rows are removed first, so a later detail does not add duplicates.
        container.removeAllViews();
        for (final NewsItem post : result.relatedPosts) {
            TextView row = new TextView(getContext());
            row.setText(post.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row keeps its own post, so a tap opens that post through NewsNavigator.
                    NewsNavigator.Companion.openNews(v.getContext(), post, 0, null, null);
                }
            });
            container.addView(row);
        }
        return true;
    }
}
