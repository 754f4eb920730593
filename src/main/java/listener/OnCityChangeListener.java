/*
 * A callback with no arguments; the implementer must read the current city list itself.
 */
package listener;

/**
 * Called when a city was deleted from the city list.
 */
public interface OnCityChangeListener {
    void onCityChange();
}
