/*
 * A callback with no arguments; the implementer decides how edit mode ends.
 */
package listener;

/**
 * Called when edit mode of the city list ends because no city is left.
 */
public interface OnEditFinishListener {
    void onEditFinish();
}
