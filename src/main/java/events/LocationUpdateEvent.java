package events;

/**
 * A location is known (found now or read from the cache) and saved under "lat"/"lon".
 */
public class LocationUpdateEvent {
}
