// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; HighLight there): a view the guide page leaves uncovered, and what a click on it does.
package options;

import android.view.View;

public class Highlight {

    public enum Shape {
        CIRCLE
    }

    public final View view;

    public final Shape shape;

    public final GuideConfig config;

    public Highlight(View view, Shape shape, GuideConfig config) {
        this.view = view;
        this.shape = shape;
        this.config = config;
    }
}
