/*
 * Gives a post's comments a screen of their own by inflating news_detail_comments. The comment
 * behaviour itself comes from BaseCommentNewsDetailFragment. Companion.start opens the screen
 * through ActivityLauncher.
 */
package galvinex.com.news.detail.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galvinex.com.common.base.ActivityLauncher;
import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.entity.v2.NewsItem;

/**
 * A post's comments on a screen of their own.
 */
public class CommentNewsDetailFragment extends BaseCommentNewsDetailFragment {
    /**
     * A single shared instance, so callers write
     * CommentNewsDetailFragment.Companion.start(context, item).
     */
    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_detail_comments, container, false);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, NewsItem item) {
            // The post travels as the "news" argument, which BaseNewsDetailFragment.onCreate reads
            // back into newsItem.
            ActivityLauncher.open(context, CommentNewsDetailFragment.class, 0, BaseNewsDetailFragment.createArguments(item));
        }
    }
}
