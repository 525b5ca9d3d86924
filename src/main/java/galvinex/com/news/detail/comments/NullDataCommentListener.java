package galvinex.com.news.detail.comments;

import com.android.volley.Response.Listener;

// Prepares the loaded comments without a parent comment, then passes the response on.
final class NullDataCommentListener<T> implements Listener<CommentResponse> {

    final Listener listener;

    @Override
    public final void onResponse(CommentResponse commentResponse) {
        // A null response, or one without data, skips handleData but is still forwarded.
        // Preparation runs first, so the listener sees prepared data.
        if (commentResponse != null) {
            CommentData data = commentResponse.getData();
            if (data != null) {
                data.handleData(null);
            }
        }
        listener.onResponse(commentResponse);
    }

    NullDataCommentListener(Listener listener) {
        this.listener = listener;
    }
}
