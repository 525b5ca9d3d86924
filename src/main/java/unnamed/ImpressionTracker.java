/*
 * Sends an "impression" event with the post's source and news id to analytics, using the
 * application instance as the context.
 */
package unnamed;

import csu.org.dependency.volley.DefaultApplication;

import galvinex.com.news.entity.v2.NewsItem;

/**
 * Reports that a post was shown in a feed to analytics.
 */
public final class ImpressionTracker {
    public void track(NewsItem item) {
        Analytics.reportEventWithTwoValues(DefaultApplication.getInstance(), "impression", item.getSource(), item.getNewsId());
    }
}
