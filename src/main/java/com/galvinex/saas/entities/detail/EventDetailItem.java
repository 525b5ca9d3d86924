/*
 * Extends the list-level event with detail fields: a description, a location and photo gallery
 * URLs or names. It fulfils IAbout so other code can read the description and location without
 * knowing the concrete type. Parceling writes the parent's fields first and then these three, and
 * the Parcel constructor reads them back in that same sequence.
 */
package com.galvinex.saas.entities.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvinex.saas.entities.IAbout;
import com.galvinex.saas.entities.event.Location;
import com.galvinex.saas.entities.list.EventItem;

import java.util.Collections;
import java.util.List;

public final class EventDetailItem extends EventItem implements IAbout {
    private String description = "";
    private Location location;
    /**
     * Collections.emptyList is immutable, so a default instance rejects adds. After unparceling,
     * this holds the ArrayList read from the parcel instead.
     */
    private List<String> photoGallery = Collections.emptyList();
    public static final EventDetailItem.Companion Companion = new EventDetailItem.Companion();
    /**
     * This hides EventItem.CREATOR, so unparceling through EventDetailItem.CREATOR rebuilds the
     * detail type with its extra fields.
     */
    public static final Parcelable.Creator<EventDetailItem> CREATOR = new Parcelable.Creator<EventDetailItem>() {
        @Override
        public EventDetailItem createFromParcel(Parcel source) {
            return new EventDetailItem(source);
        }

        @Override
        public EventDetailItem[] newArray(int size) {
            return new EventDetailItem[size];
        }
    };

    @Override
    public Location doGetLocation() {
        return this.location;
    }

    @Override
    public String doGetDescription() {
        // setDescription or a parcel can leave the field null, so IAbout callers get "" instead.
        String description = this.description;
        return description == null ? "" : description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    public final List<String> getPhotoGallery() {
        return this.photoGallery;
    }

    public final void setPhotoGallery(List<String> photoGallery) {
        this.photoGallery = photoGallery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must go first, because the constructor's super(source) consumes them
        // before reading these.
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        // Location must be Parcelable at runtime, or this cast throws ClassCastException.
        dest.writeParcelable((Parcelable) this.location, flags);
        dest.writeStringList(this.photoGallery);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EventDetailItem(Parcel source) {
        super(source);
        // Read in the same order as writeToParcel writes
        this.description = source.readString();
        this.location = (Location) source.readParcelable(Location.class.getClassLoader());
        // If a null list was written, this returns null rather than an empty list.
        this.photoGallery = source.createStringArrayList();
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
