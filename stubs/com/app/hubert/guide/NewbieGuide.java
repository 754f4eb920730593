// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; NewbieGuide.with(..) there): shows a guide page over the activity once per label.
// Shown labels are remembered in the SharedPreferences file "guide_labels".
package guide;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import highlight.HighlightView;

import options.GuideOptions;

public class GuideBuilder {

    private final FragmentActivity activity;

    private GuideOptions page;

    private String label;

    private GuideBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(FragmentActivity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** The page to show (the app's guides have one page). */
    public GuideBuilder addPage(GuideOptions page) {
        this.page = page;
        return this;
    }

    /**
     * Shows the page, unless a guide with this label was shown before.
     */
    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("guide_labels", Context.MODE_PRIVATE);
        if (prefs.getBoolean(label, false)) {
            return;
        }
        prefs.edit().putBoolean(label, true).apply();
        new HighlightView(activity, page).show();
    }
}
