/*
 * Holds four event counters that Gson fills and the screens parcel. Because Gson runs the
 * no-argument constructor, the field initializers give 0 for any counter absent from the data.
 * After loading, goings and comments can also be changed through their setters. The parcel order
 * is goings, interests, shares, comments, and it must be the same in both directions.
 */
package com.galvinex.saas.entities.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counters of an event, Gson-mapped from its "stats" object. Every counter starts at 0, so a
 * missing one still unboxes.
 */
public final class Stats implements Parcelable {
    private Integer goings = 0;
    private Integer interests = 0;
    private Integer shares = 0;
    private Integer comments = 0;

    public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel source) {
            return new Stats(source);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };

    public Stats() {
    }

    /**
     * Overwrites the zero defaults with whatever was written, so a null set through a setter comes
     * back as null, not 0.
     */
    private Stats(Parcel in) {
        goings = (Integer) in.readValue(Integer.class.getClassLoader());
        interests = (Integer) in.readValue(Integer.class.getClassLoader());
        shares = (Integer) in.readValue(Integer.class.getClassLoader());
        comments = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(goings);
        dest.writeValue(interests);
        dest.writeValue(shares);
        dest.writeValue(comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getGoings() {
        return goings;
    }

    public void setGoings(Integer goings) {
        this.goings = goings;
    }

    public Integer getInterests() {
        return interests;
    }

    public Integer getShares() {
        return shares;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }
}
