/*
 * Lets the user pick one theme color, stores it under the "theme_color" preference and pushes it
 * to the swatch, the app-wide Aesthetic palette and the event bus. onCreate binds the views,
 * styles the background and paints the swatch. A tap on the theme row opens a color chooser
 * preselected with the stored color. The selection callback then saves, repaints, applies and
 * posts a ColorChangeEvent, in that order. Until a color is saved, the default_theme_color
 * resource is used in its place.
 */
package me.alvanor.loudalarmclock.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.EventBusHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import events.ColorChangeEvent;

import me.alvanor.loudalarmclock.R;

public class ThemeManagerActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {

    @BindView(R.id.theme_color_iv)
    ImageView mThemeColorIv;
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.background)
    LinearLayout mBackground;


    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Casts the swatch background to GradientDrawable, so theme_color_iv must have a shape
     * background or a ClassCastException follows. It uses the same key and default as the dialog's
     * preselection.
     */
    private void updateThemeColor() {
        ((GradientDrawable) mThemeColorIv.getBackground()).setColor(PrefsHelper.getInt("theme_color", getResources().getColor(R.color.default_theme_color)));
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int color) {
        // Saved before repainting, because updateThemeColor reads the color back from preferences,
        // not from this argument.
        PrefsHelper.putInt("theme_color", color);
        updateThemeColor();
        com.afollestad.aesthetic.Aesthetic.get()
                .colorPrimary(color)
                .colorAccent(color)
                .colorStatusBarAuto()
                .apply();

        // Posted last, so a listener that reads the preference already finds the new value.
        EventBusHolder.getInstance().post(new ColorChangeEvent(color));
    }


    /**
     * Dismissing without a choice leaves the stored color and the screen unchanged.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_theme_manager);
        // The view fields stay null until this bind, and applyTheme and updateThemeColor below
        // both use them.
        ButterKnife.bind(this);
        AlarmScheduler.applyTheme(mBackground, this);
        mActionBack.setOnClickListener(this::onBackClicked);
        updateThemeColor();
    }

    @OnClick(R.id.theme_rl)
    public void onViewClicked() {
        // Alpha input is off, and the custom palette comes from the m_colors array with no
        // sub-colors.
        new ColorChooserDialog.Builder(this, R.string.colors)
                .accentMode(false)
                .allowUserColorInput(true)
                .allowUserColorInputAlpha(false)
                .dynamicButtonColor(true)
                .titleSub(R.string.colors)
                .doneButton(R.string.md_done_label)
                .cancelButton(R.string.md_cancel_label)
                .backButton(R.string.md_back_label)
                .customButton(R.string.md_custom_label)
                .presetsButton(R.string.md_back_label)
                .preselect(PrefsHelper.getInt("theme_color", getResources().getColor(R.color.default_theme_color)))
                .customColors(R.array.m_colors, null)
                .show(this);
    }
}
