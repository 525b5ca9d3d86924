package unnamed;

/**
 * Posted when the user denies the location permission.
 */
public class PermissionDeniedEvent {
}
