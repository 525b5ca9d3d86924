/*
 * Persists per-item user state: collection rows and read flags in the ActiveAndroid database, and
 * like and notification flags in the "news_info" SharedPreferences. collect decides whether an
 * item counts as newly collected. updateCollection then writes the matching row change and posts a
 * NewsEvent on the default EventBus. collectNews uses collection type 1, and markRead uses type 2
 * after setting hasRead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import org.greenrobot.eventbus.EventBus;

import galvinex.com.news.collection.v2.CollectionNewsItem;
import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.v2.NewsItem;

public final class NewsStore {
    private final SharedPreferences prefs;

    public NewsStore(final Context context) {
        this.prefs = context.getSharedPreferences("news_info", Context.MODE_PRIVATE);
    }

    public final NewsItem findNewsItem(final String id) {
        return new Select().from(NewsItem.class).where("newsId = ?", id).executeSingle();
    }

    public final boolean isCollected(final INewsItem item) {
        // A type-1 row counts unless its collectFlag is 2, the value updateCollection writes when
        // b2 is false and b is true.
        return new Select().from(CollectionNewsItem.class).where("newsId = ? and collectionType = ? and collectFlag != ?", item.getNewsId(), 1, 2).exists();
    }

    public final void updateCollection(final INewsItem item, final boolean b, final int collectionType, final long createTime, final boolean b2) {
        // Existing row for this item and type; whether it is present decides update or insert
        // below.
        CollectionNewsItem collectionNewsItem = new Select().from(CollectionNewsItem.class).where("newsId = ? and collectionType = ?", item.getNewsId(), collectionType).executeSingle();
        // b2 true keeps or creates the row; flag 1 is written only when b is true.
        if (b2) {
            if (collectionNewsItem != null) {
                if (b) {
                    // Only the row found above, of this collectionType, is updated.
                    new Update(CollectionNewsItem.class).set("collectFlag = ?", 1).where("newsId = ? and collectionType = ?", item.getNewsId(), collectionType).execute();
                }
            }
            else {
                collectionNewsItem = new CollectionNewsItem(item);
                collectionNewsItem.createTime = createTime;
                collectionNewsItem.collectionType = collectionType;
                if (b) {
                    collectionNewsItem.collectFlag = 1;
                }
                collectionNewsItem.save();
            }
        }
        else if (b) {
            // b2 false with b: flag 2 drops the row out of isCollected, whether it already existed
            // or is inserted here.
            if (collectionNewsItem != null) {
                new Update(CollectionNewsItem.class).set("collectFlag = ?", 2).where("newsId = ? and collectionType = ?", item.getNewsId(), collectionType).execute();
            }
            else {
                collectionNewsItem = new CollectionNewsItem(item);
                collectionNewsItem.type = 1;
                collectionNewsItem.collectFlag = 2;
                collectionNewsItem.save();
            }
        }
        else if (collectionNewsItem != null) {
            // b2 and b both false: the row is deleted, but the local reference stays non-null, so
            // the event below is still posted.
            collectionNewsItem.delete();
        }
        // Only types 1 and 2 post an event, mapped to the news and comment codes, with b2 as the
        // collected flag.
        if (collectionNewsItem != null) {
            if (collectionType == 2) {
                EventBus.getDefault().post(new NewsEvent(NewsEvent.Companion.getCommentType(), collectionNewsItem, b2));
            }
            else if (collectionType == 1) {
                EventBus.getDefault().post(new NewsEvent(NewsEvent.Companion.getNewsType(), collectionNewsItem, b2));
            }
        }
    }

    /**
     * Example with type 1 and b true: on an uncollected item b2 is true, the row is saved with
     * flag 1 and true is returned. A second call finds it collected, so the flag becomes 2 and
     * false is returned. Other types always use b2 true.
     */
    public final boolean collect(final INewsItem item, final boolean b, final int n, final long n2) {
        // An item already collected as news is not collected again
        boolean b2 = true;
        if (n == 1 && this.isCollected(item)) {
            b2 = false;
        }
        this.updateCollection(item, b, n, n2, b2);
        return b2;
    }

    public final boolean collectNews(final INewsItem item, final boolean b, final long n) {
        return this.collect(item, b, 1, n);
    }

    /**
     * hasRead is set only for NewsItem instances. The type-2 write then runs with b false and b2
     * true: an existing row stays unchanged, a missing one is saved with no flag, and a
     * comment-code event is posted.
     */
    public final void markRead(final INewsItem item, final long n) {
        if (item instanceof NewsItem) {
            new Update(NewsItem.class).set("hasRead = 1").where("newsId = ?", item.getNewsId()).execute();
        }
        this.collect(item, false, 2, n);
    }

    public final boolean isRead(final String id) {
        return new Select().from(NewsItem.class).where("hasRead = 1 and newsId = ?", id).exists();
    }

    /**
     * Like flags default to false and are keyed "post-like-" plus the id; comment likes use the
     * separate "comment-" prefix.
     */
    public final boolean isPostLiked(final String id) {
        return this.prefs.getBoolean("post-like-" + id, false);
    }

    public final void setPostLiked(final String id, final boolean b) {
        this.prefs.edit().putBoolean("post-like-" + id, b).apply();
    }

    public final boolean isCommentLiked(final String id) {
        return this.prefs.getBoolean("comment-" + id, false);
    }

    public final void setCommentLiked(final String id, final boolean b) {
        this.prefs.edit().putBoolean("comment-" + id, b).apply();
    }

    public final boolean isNotificationOn(final String authorId) {
        return this.prefs.getBoolean("notification_" + authorId, false);
    }
}
