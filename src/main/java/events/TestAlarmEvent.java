package events;

/**
 * Asks the alarm list to show its dialog about the test alarm.
 */
public class TestAlarmEvent {
}
