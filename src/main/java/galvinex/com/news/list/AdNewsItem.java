/*
 * Marks itself as an ad shown as a card, so feed code can tell it apart from posts.
 */
package galvinex.com.news.list;

import galvinex.com.news.entity.v2.NewsItem;

/**
 * A feed row that holds an ad instead of a post.
 */
public class AdNewsItem extends NewsItem {
    public AdNewsItem() {
        display = DISPLAY_CARD;
        type = NewsType.NEWS_TYPE_AD;
    }
}
