/*
 * Holds five venue strings that Gson fills through the public no-argument constructor. The private
 * Parcel constructor must read the strings in the order writeToParcel writes them: name, address,
 * email, website, parking info. A null string is carried through as null.
 */
package com.galvinex.saas.entities.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Venue of an event or a client: Gson-mapped from the "location" object, parcelled inside
 * EventDetailItem and ClientItem.
 */
public final class Location implements Parcelable {
    private String name;
    private String address;
    private String email;
    private String website;
    private String parkingInfo;

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Gson's entry point; every field starts null.
     */
    public Location() {
    }

    /**
     * All five fields are strings, so reading them out of order would silently swap values instead
     * of failing.
     */
    private Location(Parcel in) {
        name = in.readString();
        address = in.readString();
        email = in.readString();
        website = in.readString();
        parkingInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(parkingInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }
}
