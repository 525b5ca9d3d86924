/*
 * Mutable holder for the person behind a notification: id, name and picture.
 * NotificationFragment's adapter uses the picture as the avatar and shows the name in bold. The
 * no-argument constructor starts all three as empty strings.
 */
package galvinex.com.news.notification;

public final class Commentator {
    private String id;
    private String name;
    private String picture;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPicture(String picture) {
        this.picture = picture;
    }

    public Commentator(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public Commentator() {
        this("", "", "");
    }
}
