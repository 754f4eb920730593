// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; HighLight there): a view the guide page leaves uncovered, and what a click on it does.
package options;

import android.view.View;

public class Highlight {

    /** The shape of the uncovered area; the guide draws every highlight as a circle. */
    public enum Shape {
        CIRCLE
    }

    public final View view;

    public final GuideConfig config;

    public Highlight(View view, GuideConfig config) {
        this.view = view;
        this.config = config;
    }
}
