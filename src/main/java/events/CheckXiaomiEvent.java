package events;

/**
 * The precautions screen was closed; the alarm list checks the Xiaomi auto-start permission again.
 */
public class CheckXiaomiEvent {
}
