package events;

/**
 * The location permission was denied.
 */
public class PermissionDeniedEvent {
}
