/*
 * Mutable notification record that NotificationFragment reads. getProps gives the create time as
 * the paging value that comes back into loadData. getItemType gives the type field, which picks
 * the row layout in the fragment's adapter. The no-argument constructor sets type 1, the one type
 * the adapter registers, with empty id, refId and content and no commentator or post.
 */
package galvinex.com.news.notification;

import galvinex.com.common.fragment.ListItem;

public final class NotificationItem implements ListItem<Long> {
    private Commentator commentator;
    private String content;
    private long createTime;
    private String id;
    private Post post;
    private String refId;
    private int type;

    public final Commentator getCommentator() {
        return this.commentator;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final String getId() {
        return this.id;
    }

    public final void setCommentator(Commentator commentator) {
        this.commentator = commentator;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getContent() {
        return this.content;
    }

    public final Post getPost() {
        return this.post;
    }

    public final String getRefId() {
        return this.refId;
    }

    public final int getType() {
        return this.type;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setPost(Post post) {
        this.post = post;
    }

    public final void setRefId(String refId) {
        this.refId = refId;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public Long getProps() {
        return Long.valueOf(this.createTime);
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    /**
     * The arguments come in a different order from the fields: refId after post, and type before
     * content.
     */
    public NotificationItem(Commentator commentator, long createTime, String id, Post post, String refId, int type, String content) {
        this.commentator = commentator;
        this.createTime = createTime;
        this.id = id;
        this.post = post;
        this.refId = refId;
        this.type = type;
        this.content = content;
    }

    public NotificationItem() {
        this(null, 0L, "", null, "", 1, "");
    }
}
