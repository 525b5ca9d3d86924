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

/**
 * Extends Serializable, so implementations and every object they hold must be serializable to be
 * written out. The same NotificationQuery type is also taken by queryItems and
 * fetchSuggestedAuthors.
 */
public interface NewsApi extends Serializable {
    void bindItemListener(NewsItem newsItem, NewsItemListener newsItemListener);

    void cancelRequest(Object obj);

    void createPost(NewsItem newsItem, Response.Listener<PostCreatedResponse> listener, Response.ErrorListener errorListener);

    void deleteItem(String str, ActionCallback actionCallback);

    void fetchComments(String str, ActionCallback actionCallback);

    void fetchMyFollows(Response.Listener<MyFollowsResponse> listener, Response.ErrorListener errorListener);

    void fetchNewsDetail(String str, ActionCallback actionCallback);

    /**
     * NotificationFragment calls this with its one reused query object, setting its refresh flag
     * and cursor beforehand.
     */
    void fetchNotifications(NotificationQuery notificationQuery, NotificationCallback notificationCallback);

    void fetchRelated(String str, ActionCallback actionCallback);

    void fetchSuggestedAuthors(NotificationQuery notificationQuery, Response.Listener<SuggestedAuthorsResponse> listener, Response.ErrorListener errorListener);

    void followAuthor(String str, String str2);

    void queryItems(NotificationQuery notificationQuery, QueryListener queryListener);

    void sendNewsItemAction(INewsItem iNewsItem, boolean z, String str, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener);

    void sendReport(String str, int i, String str2, ActionCallback actionCallback);

    void setAuthorFollowed(String str, boolean z, String str2);

    void updateProfile(String str, String str2, String str3);

    void votePost(String str, int i, String str2, ActionCallback actionCallback);

    void dismissItem(INewsItem item);

    void dismissAuthor(AbstractUser author);

    void dismissUser(AbstractUser user);

    void followUser(String userId, ActionCallback actionCallback);
}
