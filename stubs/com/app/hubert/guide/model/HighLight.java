// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; HighLight there): a view the guide page leaves uncovered, and what a click on it does.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    /** The shape of the uncovered area; the guide draws every highlight as a circle. */
    public enum Shape {
        CIRCLE
    }

    public final View view;

    public final HighlightOptions options;

    public HighLight(View view, HighlightOptions options) {
        this.view = view;
        this.options = options;
    }
}
