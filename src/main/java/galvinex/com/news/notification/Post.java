/*
 * Mutable holder for the post a notification points to. On a click, NotificationFragment copies
 * id, type and subType into a NewsItem, and opens it only when id is non-null. The no-argument
 * form gives an empty id and zeros.
 */
package galvinex.com.news.notification;

public final class Post {
    private String id;
    private int subType;
    private int type;

    public final String getId() {
        return this.id;
    }

    public final int getSubType() {
        return this.subType;
    }

    public final int getType() {
        return this.type;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setSubType(int subType) {
        this.subType = subType;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public Post(String id, int type, int subType) {
        this.id = id;
        this.type = type;
        this.subType = subType;
    }

    public Post() {
        this("", 0, 0);
    }
}
