// Stand-in for Aesthetic (com.afollestad:aesthetic, not served): applies the chosen primary and
// accent colours to the attached activities while they are resumed: the primary colour to the
// action bar and the Toolbars, the status bar (a darker primary with colorStatusBarAuto), and
// the accent colour to the FloatingActionButtons.
package com.afollestad.aesthetic;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Aesthetic {

    private static final Aesthetic instance = new Aesthetic();

    private static final Set<AppCompatActivity> resumed = Collections.newSetFromMap(new WeakHashMap<>());

    /** The colours chosen; 0 while none is, in which case the theme's stay. */
    private int primary;
    private int accent;
    private boolean statusBarAuto;

    /**
     * The activity is ignored: this stub only returns the shared instance, while the library's
     * attach binds Aesthetic to that activity; here only resume makes an activity receive colours.
     */
    public static Aesthetic attach(AppCompatActivity activity) {
        return instance;
    }

    public static Aesthetic get() {
        return instance;
    }

    public static void pause(AppCompatActivity activity) {
        resumed.remove(activity);
    }

    public static void resume(AppCompatActivity activity) {
        resumed.add(activity);
        instance.applyTo(activity);
    }

    public Aesthetic colorPrimary(int color) {
        // Kept only in memory in this stub, whereas the library saves the chosen colours in its
        // shared preferences.
        primary = color;
        return this;
    }

    public Aesthetic colorAccent(int color) {
        accent = color;
        return this;
    }

    /** The status bar takes a darker shade of the primary colour. */
    public Aesthetic colorStatusBarAuto() {
        statusBarAuto = true;
        return this;
    }

    /** Applies the chosen colours to the resumed activities. */
    public void apply() {
        for (AppCompatActivity activity : resumed) {
            applyTo(activity);
        }
    }

    private void applyTo(AppCompatActivity activity) {
        if (statusBarAuto && primary != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(primary, hsv);
            hsv[2] *= 0.8f;
            activity.getWindow().setStatusBarColor(Color.HSVToColor(Color.alpha(primary), hsv));
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (primary != 0 && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(primary));
        }
        applyTo(activity.getWindow().getDecorView());
    }

    private void applyTo(View view) {
        if (primary != 0 && view instanceof Toolbar) {
            view.setBackgroundColor(primary);
        }
        if (accent != 0 && view instanceof FloatingActionButton) {
            ((FloatingActionButton) view).setBackgroundTintList(ColorStateList.valueOf(accent));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i));
            }
        }
    }
}
