package unnamed;

/**
 * Posted when location permission is granted and loading prayer times begins.
 */
public class LocationReadyEvent {
}
