/*
 * An immutable event: the post reference is fixed when the event is built and returned as it is.
 */
package galvinex.com.news.detail.impl.community;

import galvinex.com.news.entity.v2.NewsItem;

/**
 * Posted when a community post was created.
 */
public class CommunityNewsItemEvent {
    private final NewsItem item;

    public CommunityNewsItemEvent(NewsItem item) {
        this.item = item;
    }

    public NewsItem getItem() {
        return item;
    }
}
