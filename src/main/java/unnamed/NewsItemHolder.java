/*
 * Immutable wrapper around one news item, set at construction and returned by getNewsItem.
 */
package unnamed;

import galvinex.com.news.entity.INewsItem;

public final class NewsItemHolder
{
    private final INewsItem newsItem;

    public NewsItemHolder(final INewsItem newsItem) {
        this.newsItem = newsItem;
    }

    public final INewsItem getNewsItem() {
        return this.newsItem;
    }
}
