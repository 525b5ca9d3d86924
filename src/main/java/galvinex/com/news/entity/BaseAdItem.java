/*
 * Holds an ad's title and image URL as a serializable pair. The constructor and both setters throw
 * on a null argument, so neither field can be set to null through them.
 */
package galvinex.com.news.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BaseAdItem implements Serializable {
    private String imgUrl;

    private String title;

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final void setImgUrl(String imgUrl) {
        // The "<set-?>" label only names the argument in the null-check exception message.
        Intrinsics.checkParameterIsNotNull(imgUrl, "<set-?>");
        this.imgUrl = imgUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }


    public BaseAdItem(String title, String imgUrl) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(imgUrl, "imgUrl");
        this.title = title;
        this.imgUrl = imgUrl;
    }
}
