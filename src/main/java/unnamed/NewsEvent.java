/*
 * Carries a collection change that NewsStore posts on the EventBus: an event type code, the
 * affected item and the b2 flag NewsStore computed. The type codes are statics, read through
 * static getters and the Companion.
 */
package unnamed;

import galvinex.com.news.entity.INewsItem;

public final class NewsEvent
{
    public static final Companion Companion;
    /**
     * newsType is 1 and commentType 3, set in the static block; NewsStore posts them for
     * collection types 1 and 2 respectively.
     */
    private static int newsType;
    private static final int postType = 2;
    private static int commentType;
    private static final int notifyType = 4;
    private final int eventType;
    private final INewsItem news;
    private final boolean collected;

    public NewsEvent(final int eventType, final INewsItem news, final boolean collected) {
        this.eventType = eventType;
        this.news = news;
        this.collected = collected;
    }

    public static final int getNewsType() {
        return newsType;
    }

    public static final int getCommentType() {
        return commentType;
    }

    static {
        Companion = new Companion();
        NewsEvent.commentType = 3;
        NewsEvent.newsType = 1;
    }

    public static final class Companion
    {
        public final int getNewsType() {
            return NewsEvent.getNewsType();
        }

        public final int getCommentType() {
            return NewsEvent.getCommentType();
        }

        private Companion() {
        }
    }
}
