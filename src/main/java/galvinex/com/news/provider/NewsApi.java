/*
 * Interface to the news provider. It covers fetching notifications, comments, details, related
 * items and authors, and actions such as posting, voting, reporting, following and dismissing.
 * Calls report back in one of two styles: a Volley Response.Listener and ErrorListener pair, or
 * one of this package's callback interfaces such as ActionCallback or QueryListener. It extends
 * Serializable, so an implementation can be kept wherever a serializable value is required.
 */
package galvinex.com.news.provider;

import galvinex.com.news.author.MyFollowsResponse;
import galvinex.com.news.author.SuggestedAuthorsResponse;
import galvinex.com.news.base.BaseResponse;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.notification.NotificationCallback;

import java.io.Serializable;

import com.android.volley.Response;

public interface NewsApi extends Serializable {
    void bindItemListener(NewsItem newsItem, NewsItemListener newsItemListener);

    void cancelRequest(Object obj);

    /**
     * On success, Volley passes the parsed PostCreatedResponse to listener; on failure,
     * errorListener receives the error instead.
     */
    void createPost(NewsItem newsItem, Response.Listener<PostCreatedResponse> listener, Response.ErrorListener errorListener);

    void deleteItem(String userId, ActionCallback actionCallback);

    void fetchComments(String userId, ActionCallback actionCallback);

    void fetchMyFollows(Response.Listener<MyFollowsResponse> listener, Response.ErrorListener errorListener);

    void fetchNewsDetail(String userId, ActionCallback actionCallback);

    /**
     * NotificationFragment calls this with its one reused query object, setting its refresh flag
     * and cursor beforehand.
     */
    void fetchNotifications(NotificationQuery notificationQuery, NotificationCallback notificationCallback);

    void fetchRelated(String userId, ActionCallback actionCallback);

    void fetchSuggestedAuthors(NotificationQuery notificationQuery, Response.Listener<SuggestedAuthorsResponse> listener, Response.ErrorListener errorListener);

    void followAuthor(String str, String str2);

    void queryItems(NotificationQuery notificationQuery, QueryListener queryListener);

    /**
     * The like flag and a source label are sent with the item; the reply arrives as a BaseResponse
     * or as an error.
     */
    void sendNewsItemAction(INewsItem item, boolean like, String source, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener);

    void sendReport(String postId, int pollIndex, String source, ActionCallback actionCallback);

    void setAuthorFollowed(String newsId, boolean collected, String source);

    void updateProfile(String newsId, String source, String platform);

    void votePost(String postId, int pollIndex, String source, ActionCallback actionCallback);

    void dismissItem(INewsItem item);

    void dismissAuthor(AbstractUser author);

    void dismissUser(AbstractUser user);

    void followUser(String userId, ActionCallback actionCallback);
}
