/*
 * A single-method callback that holds loading work until its caller chooses to run it.
 */
package task;

/**
 * Work put off until it is needed, e.g. until a page first becomes visible.
 */
public interface LoadTask {
    void load();
}
