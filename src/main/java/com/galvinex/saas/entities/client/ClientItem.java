/*
 * A Parcelable value object for a client that also answers the IAbout description and location
 * queries. Gson fills its private fields, the getters read them, and the Parcel constructor and
 * writeToParcel carry the whole object between screens. The two must read and write the same
 * fields in the same order, and the nested Location, Ustad and Stats objects are parcelled by
 * their own CREATORs. Any field can be null when the source data lacks it; only the description
 * getter substitutes a value.
 */
package com.galvinex.saas.entities.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvinex.saas.entities.IAbout;
import com.galvinex.saas.entities.event.Location;
import com.galvinex.saas.entities.event.Ustad;

import java.util.List;

/**
 * The client (a mosque or an ustadz) shown on the client tab, Gson-mapped from the data of
 * content/saas/client/ and passed to its child pages under "client".
 */
public final class ClientItem implements IAbout {
    private String id;
    private String type;
    private String name;
    private String brief;
    private String description;
    private String bannerUrl;
    private String profilePicture;
    private Location location;
    private List<String> photoGallery;
    private List<Ustad> ustads;
    private Stats stats;

    /**
     * Rebuilds instances from a Parcel through the private constructor; newArray only allocates
     * the empty array.
     */
    public static final Parcelable.Creator<ClientItem> CREATOR = new Parcelable.Creator<ClientItem>() {
        @Override
        public ClientItem createFromParcel(Parcel source) {
            return new ClientItem(source);
        }

        @Override
        public ClientItem[] newArray(int size) {
            return new ClientItem[size];
        }
    };

    /**
     * Public no-argument constructor, the one Gson can use; every field stays null until it is
     * filled.
     */
    public ClientItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field is read from the wrong slot.
     */
    private ClientItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        brief = in.readString();
        description = in.readString();
        bannerUrl = in.readString();
        profilePicture = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        photoGallery = in.createStringArrayList();
        // Ustad.CREATOR must match the element type that writeTypedList writes below.
        ustads = in.createTypedArrayList(Ustad.CREATOR);
        stats = in.readParcelable(Stats.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(brief);
        dest.writeString(description);
        dest.writeString(bannerUrl);
        dest.writeString(profilePicture);
        dest.writeParcelable(location, flags);
        dest.writeStringList(photoGallery);
        dest.writeTypedList(ustads);
        dest.writeParcelable(stats, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String doGetDescription() {
        // A missing description becomes the empty string, so callers can show it without a null
        // check.
        return description == null ? "" : description;
    }

    @Override
    public Location doGetLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public List<String> getPhotoGallery() {
        return photoGallery;
    }

    public List<Ustad> getUstads() {
        return ustads;
    }

    public Stats getStats() {
        return stats;
    }
}
