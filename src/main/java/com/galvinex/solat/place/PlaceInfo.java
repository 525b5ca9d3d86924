/*
 * Holds one autocomplete result in final fields: display name, state, zone, country and
 * coordinates, which PlaceFragment reads when a suggestion is chosen.
 */
package com.galvinex.solat.place;

import android.location.Location;

public final class PlaceInfo {
    private final String name;
    private final String state;
    private final String zone;
    private final String country;
    private final Location location;

    public final String getName() {
        return this.name;
    }

    public final String getState() {
        return this.state;
    }

    public final String getZone() {
        return this.zone;
    }

    public final String getCountry() {
        return this.country;
    }

    public final Location getLocation() {
        return this.location;
    }

    /**
     * No argument is checked, so any field, including location, may be null, and callers must
     * handle that.
     */
    public PlaceInfo(String name, String state, String zone, String country, Location location) {
        this.name = name;
        this.state = state;
        this.zone = zone;
        this.country = country;
        this.location = location;
    }
}
