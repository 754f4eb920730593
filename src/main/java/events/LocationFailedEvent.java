package events;

/**
 * No location could be found and none is saved. Subscribers of HideLoadingEvent receive it too.
 */
public class LocationFailedEvent extends HideLoadingEvent {
}
