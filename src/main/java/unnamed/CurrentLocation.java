/*
 * Immutable wrapper carrying one android Location, set at construction and read through a getter.
 */
package unnamed;

import android.location.Location;

public final class CurrentLocation {
    private final Location location;

    public CurrentLocation(Location location) {
        this.location = location;
    }

    public final Location getLocation() {
        return location;
    }
}
