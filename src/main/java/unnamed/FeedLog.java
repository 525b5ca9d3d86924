/*
 * Holds one tag constant, and the private constructor prevents instances.
 */
package unnamed;

/**
 * Log tag of the news feed.
 */
public final class FeedLog {
    public static final String TAG = "NewsFeed";

    private FeedLog() {
    }
}
