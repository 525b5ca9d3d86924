/*
 * Banner record made Parcelable so it can be passed between Android components. writeToParcel and
 * the Parcel constructor read and write the fields in the same order, and the framework rebuilds
 * items through CREATOR.
 */
package com.galvinex.saas.entities.banner

import android.os.Parcel
import android.os.Parcelable

data class BannerItem(var action: Int? = 0,
                          var actionUrl: String? = "",
                          var clientId: String? = "",
                          var id: String? = "",
                          var image: String? = "",
                          var publishedAt: Long? = 0) : Parcelable {
    /**
     * readValue restores null for action and publishedAt because writeValue writes a type tag
     * first, and the order here must match writeToParcel exactly.
     */
    constructor(`in`: Parcel) : this(`in`.readValue(Int::class.java.classLoader) as Int?,
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readValue(Long::class.java.classLoader) as Long?) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(action)
        dest.writeString(actionUrl)
        dest.writeString(clientId)
        dest.writeString(id)
        dest.writeString(image)
        dest.writeValue(publishedAt)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerItem> = object : Parcelable.Creator<BannerItem> {
            override fun createFromParcel(parcel: Parcel): BannerItem {
                return BannerItem(parcel)
            }

            override fun newArray(size: Int): Array<BannerItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
