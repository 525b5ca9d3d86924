package unnamed;

/**
 * Asks a prayer-time screen to request the location permission.
 */
public class PermissionRequestEvent {
}
