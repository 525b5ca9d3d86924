/*
 * openNews turns any INewsItem into a NewsItem, builds the detail arguments and chooses the detail
 * screen class. openUser puts the author into the arguments for the author page. Both open their
 * screen through ActivityLauncher with 0.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import galvinex.com.common.base.ActivityLauncher
import galvinex.com.news.detail.BaseNewsDetailFragment
import galvinex.com.news.detail.comments.AbstractUser
import galvinex.com.news.detail.impl.CommentNewsDetailFragment
import galvinex.com.news.detail.impl.polls.PollNewsDetailFragment
import galvinex.com.news.detail.video.YoutubeNewsDetailFragment
import galvinex.com.news.entity.INewsItem
import galvinex.com.news.entity.v2.NewsItem
import galvinex.com.news.list.author.AuthorPageFragment

/**
 * Opens a post's detail screen (poll, video or comments by the post's kind) or an author's page.
 */
class NewsNavigator {
    companion object {
        /**
         * go = 1 scrolls to the comments; extras are added to the screen's arguments; source tells
         * where the post was opened from.
         */
        fun openNews(context: Context, item: INewsItem, go: Int, extras: Bundle?, source: String?) {
            // Any other INewsItem is copied into a new NewsItem that carries only its id, title,
            // type and subType; its other fields keep their defaults.
            val news = if (item is NewsItem) item else NewsItem(item.getNewsId()).also {
                it.title = item.getTitle(); it.type = item.getType(); it.subType = item.getSubType()
            }
            // A null source keeps the item's own source. When a NewsItem is passed in, the
            // caller's object itself is changed.
            if (source != null) news.source = source
            val args = BaseNewsDetailFragment.createArguments(news)
            args.putInt("go", go)
            // extras are added after go, so an extras entry "go" replaces the given value.
            if (extras != null) args.putAll(extras)
            // The poll subtype is checked first, so a YouTube post with the poll subtype opens the
            // poll screen; everything else opens the comments screen.
            val page = when {
                news.subType == NewsItem.NewsType.SUB_TYPE_POLL -> PollNewsDetailFragment::class.java
                news.type == NewsItem.NewsType.NEWS_TYPE_YOUTUBE -> YoutubeNewsDetailFragment::class.java
                else -> CommentNewsDetailFragment::class.java
            }
            ActivityLauncher.open(context, page, 0, args)
        }

        fun openUser(context: Context, user: AbstractUser) {
            val args = Bundle()
            // The author is stored as a Serializable under "author", where the author page reads
            // it from its arguments.
            args.putSerializable("author", user)
            ActivityLauncher.open(context, AuthorPageFragment::class.java, 0, args)
        }
    }
}
