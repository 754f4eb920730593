package events;

/**
 * The loading view should be hidden.
 */
public class HideLoadingEvent {
}
