// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; GuidePage there): one page of the guide, its layout and its highlighted views.
package options;

import android.view.View;

import highlight.HighlightView;

import java.util.ArrayList;
import java.util.List;

public class GuideOptions {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(View view, HighlightView highlightView);
    }

    private final List<Highlight> highlights = new ArrayList<>();

    private boolean cancelable = true;

    private int layoutRes;

    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuideOptions newInstance() {
        return new GuideOptions();
    }

    public GuideOptions addHighlight(View view, Highlight.Shape shape, GuideConfig config) {
        highlights.add(new Highlight(view, config));
        return this;
    }

    /** With false, a tap outside the highlights does not move on. */
    public GuideOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideOptions setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuideOptions setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
