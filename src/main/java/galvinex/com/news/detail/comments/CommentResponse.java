/*
 * A standalone envelope: status and msg are declared here rather than inherited, next to one page
 * of comments.
 */
package galvinex.com.news.detail.comments;

/**
 * Server answer holding one page of comments.
 */
public class CommentResponse {
    public int status;
    public String msg;
    public CommentData data;

    public CommentData getData() {
        return data;
    }
}
