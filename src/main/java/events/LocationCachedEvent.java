/*
 * Holds the saved coordinates as strings, in the same form as the stored "lat" and "lon", fixed at
 * construction.
 */
package events;

/**
 * No provider works, so the last saved coordinates stand in. Subscribers of LocationUpdateEvent
 * receive it too.
 */
public class LocationCachedEvent extends LocationUpdateEvent {
    private final String lat;
    private final String lon;

    public LocationCachedEvent(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
