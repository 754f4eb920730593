package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the alarm list: rows fade in and out and slide to their new places.
 */
public class AnimatedItemAnimator extends DefaultItemAnimator {
}
