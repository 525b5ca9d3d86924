/*
 * Holds a speaker's id, name and picture. Gson fills it through the no-argument constructor, and
 * the parcel methods copy it between screens. The parcel order is id, name, profile picture in
 * both the constructor and writeToParcel; if they fall out of step, the three strings come back
 * swapped.
 */
package com.galvinex.saas.entities.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A speaker (ustadz) of an event or of a mosque client, Gson-mapped from the "ustads" lists.
 */
public final class Ustad implements Parcelable {
    private String id;
    private String name;
    private String profilePicture;

    public static final Parcelable.Creator<Ustad> CREATOR = new Parcelable.Creator<Ustad>() {
        @Override
        public Ustad createFromParcel(Parcel source) {
            return new Ustad(source);
        }

        @Override
        public Ustad[] newArray(int size) {
            return new Ustad[size];
        }
    };

    /**
     * Gson's entry point; the fields stay null until they are filled.
     */
    public Ustad() {
    }

    private Ustad(Parcel in) {
        id = in.readString();
        name = in.readString();
        profilePicture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(profilePicture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
