/*
 * Groups the event classes posted on the shared EventBus as static nested types. Only the delete
 * event carries data. The other events are empty markers whose class alone tells subscribers what
 * happened.
 */
package me.alvanor.loudalarmclock.bean;

/**
 * Holder of the events posted through EventBusHolder.getInstance(). A subscriber receives the
 * events of the exact class its method takes.
 */
public class Event {

    /**
     * An alarm was deleted from the list row at the given adapter position.
     */
    public static class AlarmClockDeleteEvent {
        /**
         * Adapter position of the deleted row, for removing it from the list.
         */
        private int position;
        /**
         * The deleted alarm itself; this class offers no getter for it.
         */
        private AlarmClock alarmClock;

        public AlarmClockDeleteEvent(int position, AlarmClock alarmClock) {
            this.position = position;
            this.alarmClock = alarmClock;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Stored alarms changed; the list reloads them.
     */
    public static class AlarmClockUpdateEvent {
    }

    /**
     * The user has bought the upgrade; ads are removed.
     */
    public static class RemoveAdsEvent {
    }

    /**
     * The shake explanation screen was closed.
     */
    public static class ShakeExplainCloseEvent {
    }

    /**
     * The timer rang and its screen is playing the ring.
     */
    public static class TimerOnTimeEvent {
    }

    /**
     * The wallpaper was changed; screens apply it again.
     */
    public static class WallpaperEvent {
    }
}
