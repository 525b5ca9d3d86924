package unnamed;

import galvinex.com.news.entity.v2.NewsItem;

/**
 * Records that a post was shown in a feed (analytics stand-in: logged).
 */
public final class ImpressionTracker {
    public void track(NewsItem item) {
        Logger.log(FeedLog.TAG, "impression: " + item.getNewsId() + " " + item.getSource());
    }
}
