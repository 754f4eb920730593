/*
 * Carries the chosen colour as an int, set at construction.
 */
package events;

/**
 * The user picked a new theme colour.
 */
public class ColorChangeEvent {
    private int color;

    public ColorChangeEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
