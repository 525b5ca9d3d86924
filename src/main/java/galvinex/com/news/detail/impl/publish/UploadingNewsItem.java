/*
 * Copy of a NewsItem for a post still being uploaded, marked by the cover URL "local" and carrying
 * its photo in a serializable BitmapHolder.
 */
package galvinex.com.news.detail.impl.publish;

import galvinex.com.news.entity.v2.NewsItem;

import kotlin.jvm.internal.Intrinsics;

public final class UploadingNewsItem extends NewsItem {
    private BitmapHolder cachedImage;

    public final BitmapHolder getCachedImage() {
        return this.cachedImage;
    }

    public final void setCachedImage(BitmapHolder cachedImage) {
        this.cachedImage = cachedImage;
    }

    public UploadingNewsItem(NewsItem item) {
        super(item);
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.coverUrl = "local";
    }
}
