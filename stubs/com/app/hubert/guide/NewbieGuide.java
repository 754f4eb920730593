// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; the builder that NewbieGuide.with(..) returns is folded in): shows a guide page over
// the activity once per label. Shown labels are remembered in the SharedPreferences file
// "guide_labels".
package com.app.hubert.guide;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.app.hubert.guide.core.Controller;

import com.app.hubert.guide.model.GuidePage;

public class NewbieGuide {

    private final FragmentActivity activity;

    private GuidePage page;

    private String label;

    private NewbieGuide(FragmentActivity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(FragmentActivity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    /** The page to show (the app's guides have one page). */
    public NewbieGuide addGuidePage(GuidePage page) {
        // A later call replaces the earlier page, whereas the library keeps a list and shows the
        // pages in order.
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
        new Controller(activity, page).show();
    }
}
