/*
 * Carries the Location that was found, set once at construction.
 */
package events;

import android.location.Location;

/**
 * A new location was found and saved. Subscribers of LocationUpdateEvent receive it too.
 */
public class LocationFoundEvent extends LocationUpdateEvent {
    private final Location location;

    public LocationFoundEvent(Location location) {
        this.location = location;
    }
}
