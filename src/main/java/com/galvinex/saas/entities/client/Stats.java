/*
 * Holds one nullable follower counter and parcels it. writeValue and readValue carry the Integer
 * with a type tag, so a null count survives the round trip instead of turning into 0.
 */
package com.galvinex.saas.entities.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counters of a client, Gson-mapped from its "stats" object; users is the follower count.
 */
public final class Stats implements Parcelable {
    private Integer users;

    public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel source) {
            // There is no Parcel constructor, so the creator builds an empty instance and sets
            // users directly.
            Stats stats = new Stats();
            stats.users = (Integer) source.readValue(Integer.class.getClassLoader());
            return stats;
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getUsers() {
        return users;
    }
}
