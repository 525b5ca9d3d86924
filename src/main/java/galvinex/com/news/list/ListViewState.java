/*
 * Holds display flags and a search string for a NotificationQuery. Only the video autoplay flag,
 * which starts true, can be changed here.
 */
package galvinex.com.news.list;

import galvinex.com.news.provider.NotificationQuery;

public final class ListViewState implements NotificationQuery {

    private boolean autoPlayVideo = true;

    private boolean showAuthor = true;
    private String searchText = "";

    public final void setAutoPlayVideo(boolean autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
    }
}
