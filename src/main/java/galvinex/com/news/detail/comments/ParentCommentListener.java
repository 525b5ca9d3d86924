package galvinex.com.news.detail.comments;

import com.android.volley.Response.Listener;

// Prepares the loaded comments under the given parent comment, then passes the response on.
final class ParentCommentListener<T> implements Listener<CommentResponse> {

    /**
     * This is null when loadNewsComments loads top-level comments. handleData then gets null, just
     * as with NullDataCommentListener.
     */
    final Comment parent;
    final Listener listener;

    @Override
    public final void onResponse(CommentResponse commentResponse) {
        // A null response, or one without data, reaches the listener unprepared.
        if (commentResponse != null) {
            CommentData data = commentResponse.getData();
            if (data != null) {
                data.handleData(parent);
            }
        }
        listener.onResponse(commentResponse);
    }

    ParentCommentListener(Comment comment, Listener listener) {
        parent = comment;
        this.listener = listener;
    }
}
