/*
 * Mutable holder exposing one android Location through a public field.
 */
package unnamed;

import android.location.Location;

public class LocationHolder {
    public Location location;
    public LocationHolder(Location location) {
        this.location = location;
    }
}
