/*
 * Sends comment actions to the comment API: liking and unliking, loading first- and second-level
 * comment lists, posting comments and replies, deleting and amending. Each method checks its
 * arguments, builds a JSON body from createRequestBody, and appends an operation path to
 * ApiUrls.commentApiUrl. It then wraps the body in a GsonRequest with the shared authHeaders and
 * passes it to the application instance's onEvent. Results come back only through the Volley
 * listener and error listener. The list loaders wrap the caller's listener so
 * CommentData.handleData runs on the response data first. A JSONException from building the body
 * is rethrown unchecked.
 */
package galvinex.com.news.detail.comments;

import com.galvinex.solat.common.ApiUrls;

import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.GsonRequest;

import common.config.PushManager;

import galvinex.com.news.base.BaseStringDataResponse;
import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Request bodies come from createRequestBody, and the token and language from getAccessToken and
 * getLanguage, all inherited rather than defined here.
 */
public final class CommentService extends PushManager {

    // Bearer token header sent with every comment request.
    private final Map<String, String> authHeaders = MapsKt.mapOf(
            TuplesKt.to("Authorization", "Bearer " + getAccessToken()));

    /**
     * Likes the comment when like is true and unlikes it otherwise. The URL is commentApiUrl followed
     * by "like" or "unlike".
     */
    public final void likeComment(Comment comment, AbstractUser abstractUser, boolean like, Listener<BaseStringDataResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(comment, "comment");
            Intrinsics.checkParameterIsNotNull(abstractUser, "me");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            JSONObject requestBody = createRequestBody();
            // id identifies the comment; uid is the acting user passed in, not the comment's
            // owner.
            requestBody.put("id", comment.getId());
            requestBody.put("uid", abstractUser.getUserId());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ApiUrls.commentApiUrl);
            stringBuilder.append(like ? "like" : "unlike");
            GsonRequest gsonRequest = new GsonRequest(stringBuilder.toString(), BaseStringDataResponse.class, requestBody.toString(), authHeaders, listener, errorListener);
            // Every method in this class hands its request to the application instance's onEvent;
            // results reach the caller only through listener or errorListener.
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            // rethrow never returns, so this throw is never reached; it only gives the compiler a
            // statement that ends the block.
            throw rethrow(e);
        }
    }

    /**
     * Pages through comments around the given comment. Without a parent the path is list/1st/,
     * with one it is list/2nd/; the suffix is "more" when the comment's type equals Comment's
     * typeMore value, else "previous". Example: a top-level comment of type more gives
     * commentApiUrl + "list/1st/more".
     */
    public final void loadNewsComments(INewsItem newsItem, Comment comment, List<String> hotIds, Listener<CommentResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(newsItem, "news");
            Intrinsics.checkParameterIsNotNull(comment, "comment");
            Intrinsics.checkParameterIsNotNull(hotIds, "hotIds");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            // hotIds are copied in list order; an empty list sends an empty array.
            JSONArray optionalHotIds = new JSONArray();
            for (String str : hotIds) {
                optionalHotIds.put(str);
            }
            Comment parentComment = comment.getParent();
            JSONObject requestBody = createRequestBody();
            requestBody.put("id", newsItem.getNewsId());
            requestBody.put("hotIds", optionalHotIds);
            requestBody.put("type", newsItem.getType());
            // When there is no parent, put with a null value leaves commentId out of the body
            // instead of sending null.
            requestBody.put("commentId", parentComment != null ? parentComment.getId() : null);
            requestBody.put("timestamp", comment.getCreateTime());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ApiUrls.commentApiUrl);
            stringBuilder.append(parentComment == null ? "list/1st/" : "list/2nd/");
            stringBuilder.append(comment.getType() == Comment.Companion.getTypeMore() ? "more" : "previous");
            // The wrapper runs handleData on the response data with the parent comment before the
            // caller's listener sees the response.
            GsonRequest gsonRequest = new GsonRequest(stringBuilder.toString(), CommentResponse.class, requestBody.toString(), authHeaders, new ParentCommentListener(parentComment, listener), errorListener);
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Without cid the first-level list is fetched; with cid the body also carries commentId and
     * the notification/location path is used.
     */
    public final void loadCommentList(INewsItem newsItem, String cid, Listener<CommentResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(newsItem, "news");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            String url;
            JSONObject requestBody = createRequestBody();
            requestBody.put("id", newsItem.getNewsId());
            requestBody.put("type", newsItem.getType());
            if (cid == null) {
                url = ApiUrls.commentApiUrl + "list/1st/fetch";
            } else {
                requestBody.put("commentId", cid);
                url = ApiUrls.commentApiUrl + "notification/location";
            }
            // The wrapper calls handleData with null on the response data before forwarding the
            // response to the caller's listener.
            GsonRequest gsonRequest = new GsonRequest(url, CommentResponse.class, requestBody.toString(), authHeaders, new NullDataCommentListener(listener), errorListener);
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Posts a new comment or a reply. With neither comment2 nor comment3 it uses "submit"; with
     * comment2 only it uses "reply/top" and adds rci and reply; with both it uses "reply/second"
     * and also adds tci and topCommentator.
     */
    public final void submitComment(INewsItem newsItem, Comment comment, Comment comment2, Comment comment3, boolean z, Listener<BaseStringDataResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(newsItem, "news");
            Intrinsics.checkParameterIsNotNull(comment, "comment");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            Object obj;
            String url;
            // The author flag is true when the news author's user id equals the comment owner's
            // pgc id; with no owner that side is null, and areEqual compares nulls without
            // throwing.
            boolean isAuthor = Intrinsics.areEqual(newsItem.getAuthor().getUserId(), comment.getOwner() != null ? comment.getOwner().getPgcId() : null);
            JSONObject requestBody = createRequestBody();
            AbstractUser owner = comment.getOwner();
            // The owner is required: its JSON is sent as owner, and a missing owner throws a
            // NullPointerException here.
            if (owner == null) {
                Intrinsics.throwNpe();
            }
            JSONObject json = owner.toJson();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", newsItem.getNewsId());
            jSONObject.put("type", newsItem.getType());
            jSONObject.put("subType", newsItem.getSubType());
            // Posts send a brief only when the item is a NewsDetailInfo with non-empty content;
            // otherwise brief is left out. Every other sub type sends the title.
            if (newsItem.getSubType() == NewsItem.NewsType.SUB_TYPE_POSTS) {
                if (newsItem instanceof NewsDetailInfo) {
                    NewsDetailInfo newsDetailInfo = (NewsDetailInfo) newsItem;
                    if (newsDetailInfo.content != null && newsDetailInfo.content.length() > 0) {
                        jSONObject.put("brief", newsDetailInfo.content);
                    }
                }
            } else {
                jSONObject.put("brief", newsItem.getTitle());
            }
            jSONObject.put("lang", getLanguage());
            // Only the author's id and name go into the target, not the full user JSON used for
            // owner.
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("id", newsItem.getAuthor().getUserId());
            jSONObject2.put("name", newsItem.getAuthor().getUserName());
            jSONObject.put("author", jSONObject2);
            requestBody.put("content", comment.getContent());
            requestBody.put("owner", json);
            requestBody.put("author", isAuthor);
            requestBody.put("target", jSONObject);
            if (comment2 != null || comment3 != null) {
                // Passing comment3 without comment2 fails here with a NullPointerException, so a
                // second-level reply needs both.
                if (comment2 == null) {
                    Intrinsics.throwNpe();
                }
                requestBody.put("rci", comment2.getId());
                if (comment2.getOwner() != null) {
                    obj = comment2.getOwner().toJson();
                } else {
                    obj = null;
                }
                // A reply target without an owner leaves the reply key out, because put drops null
                // values.
                requestBody.put("reply", obj);
                if (comment3 == null) {
                    url = ApiUrls.commentApiUrl + "reply/top";
                } else {
                    JSONObject jSONObject3;
                    requestBody.put("tci", comment3.getId());
                    if (comment3.getOwner() != null) {
                        jSONObject3 = comment3.getOwner().toJson();
                    } else {
                        jSONObject3 = null;
                    }
                    requestBody.put("topCommentator", jSONObject3);
                    url = ApiUrls.commentApiUrl + "reply/second";
                }
            } else {
                url = ApiUrls.commentApiUrl + "submit";
            }
            GsonRequest gsonRequest = new GsonRequest(url, BaseStringDataResponse.class, requestBody.toString(), authHeaders, listener, errorListener);
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public final void deleteComment(Comment comment, Listener<BaseStringDataResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(comment, "comment");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            JSONObject requestBody = createRequestBody();
            requestBody.put("id", comment.getId());
            // uid is the comment owner's user id; it is left out of the body when the comment has
            // no owner.
            requestBody.put("uid", comment.getOwner() != null ? comment.getOwner().getUserId() : null);
            String url = ApiUrls.commentApiUrl + "delete";
            GsonRequest gsonRequest = new GsonRequest(url, BaseStringDataResponse.class, requestBody.toString(), authHeaders, listener, errorListener);
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public final void amendComment(Comment comment, Listener<BaseStringDataResponse> listener, ErrorListener errorListener) {
        try {
            Intrinsics.checkParameterIsNotNull(comment, "comment");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
            JSONObject requestBody = createRequestBody();
            requestBody.put("id", comment.getId());
            requestBody.put("uid", comment.getOwner() != null ? comment.getOwner().getUserId() : null);
            // The body is the same as for delete, plus the comment's content.
            requestBody.put("content", comment.getContent());
            String url = ApiUrls.commentApiUrl + "amend";
            GsonRequest gsonRequest = new GsonRequest(url, BaseStringDataResponse.class, requestBody.toString(), authHeaders, listener, errorListener);
            DefaultApplication.getInstance().onEvent(gsonRequest);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts the checked
        // JSONException; the cast is erased at run time and the original exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
