package event;

/**
 * Storage permission was granted; the local ring list loads its rings again.
 */
public class RingRefreshEvent {
}
