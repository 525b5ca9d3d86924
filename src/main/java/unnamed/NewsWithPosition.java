/*
 * Immutable pair of a news item and an int position, set once in the constructor; same shape as
 * NewsWithIndex.
 */
package unnamed;

import galvinex.com.news.entity.INewsItem;

public final class NewsWithPosition
{
    private final INewsItem news;
    private final int position;

    public final INewsItem getNews() {
        return news;
    }

    public final int getPosition() {
        return position;
    }

    public NewsWithPosition(final INewsItem news, final int position) {
        this.news = news;
        this.position = position;
    }
}
