/*
 * Exercises several settings screens: the theme colour chooser, the weather switches, about, FAQ
 * and precautions, the floating-window prompt and the shake explanation. Each test builds its
 * activities with Robolectric and clicks views through TestSupport.click. It then reads results
 * back from shared preferences, started intents, toasts and whether the activity is finishing.
 * TestSupport's click guards are reset before every test, so every test starts from the same click
 * state.
 */
package me.alvanor.loudalarmclock.activities;

import static me.alvanor.loudalarmclock.TestSupport.click;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;


import me.alvanor.loudalarmclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import me.alvanor.loudalarmclock.TestSupport;

/** Jobs 16 (theme colour), 17 (weather settings) and 22 (about, FAQ, precautions, prompts). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Robolectric application, used here only as the context for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enableClicks() {
        TestSupport.resetClickGuards();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match in
     * child order, or null when nothing matches. The chooser's grid and the pager's RecyclerView
     * are found this way because they are not looked up by id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenThemeColourIsSavedAppliedAndRecoloursTheAlarmList() {
        // The home screen is built and then paused before the theme screen opens. Its recolouring
        // is asserted at the end even though it is not resumed when the colour is applied.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause();
        ThemeManagerActivity activity = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
        click(activity, R.id.theme_rl);
        ColorChooserDialog chooser = null;
        // Keeps the last ColorChooserDialog among the fragments. If none is found, chooser stays
        // null and the getDialog call throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ColorChooserDialog) {
                chooser = (ColorChooserDialog) fragment;
            }
        }
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        GridView grid = find(dialog.getView(), GridView.class);
        // Builds the swatch at index 4 straight from the grid's adapter instead of finding a
        // laid-out child.
        View circle = grid.getAdapter().getView(4, null, grid);
        // The swatch tag is a string with the colour int after the colon. The part at index 1 is
        // parsed as a decimal int.
        int color = Integer.parseInt(((String) circle.getTag()).split(":")[1]);
        circle.performClick();
        // Selecting the swatch and then pressing the positive action commits the choice. The idle
        // runs the work this posts.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Pins down which colour index 4 is, so the later checks compare against a known value.
        assertEquals(Color.parseColor("#3F51B5"), color);
        assertEquals(color, prefs().getInt("theme_color", 0));
        GradientDrawable swatch = (GradientDrawable) activity.findViewById(R.id.theme_color_iv).getBackground();
        assertEquals(color, swatch.getColor().getDefaultColor());
        float[] chosen = new float[3];
        float[] statusBar = new float[3];
        // Only the hue is compared, within 1 degree. The status bar colour may differ from the
        // chosen colour in saturation and brightness.
        Color.colorToHSV(color, chosen);
        Color.colorToHSV(activity.getWindow().getStatusBarColor(), statusBar);
        assertEquals(chosen[0], statusBar[0], 1f);

        // The alarm list behind (paused, so not reached by the theme's apply) takes the colour too.
        View list = home.get().findViewById(R.id.main_pager);
        assertEquals(color, home.get().findViewById(R.id.create_new_alarm_btn).getBackgroundTintList().getDefaultColor());
        RecyclerView rows = find(list, RecyclerView.class);
        com.rey.material.widget.Switch rowSwitch = rows.getChildAt(0).findViewById(R.id.clock_switch);
        // The switch keeps its thumb colours in the private field mThumbColors, read by
        // reflection. The checked-state entry must equal the theme colour.
        ColorStateList thumb = ReflectionHelpers.getField(rowSwitch, "mThumbColors");
        assertEquals(color, thumb.getColorForState(new int[]{android.R.attr.state_checked}, 0));
    }

    @Test
    public void weatherSwitchesAreSaved() {
        WeatherSettingActivity activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        // Fahrenheit is checked on a fresh install.
        assertTrue(((Switch) activity.findViewById(R.id.fahrenheit_switch)).isChecked());
        // Clicking the row flips the Fahrenheit switch, while the today switch is clicked
        // directly. Both stored values become false.
        click(activity, R.id.fahrenheit_row);
        click(activity, R.id.today_weather_switch);
        assertFalse(prefs().getBoolean("display_fahrenheit", true));
        // The key is spelled "tadays_weather", exactly as the screen stores it.
        assertFalse(prefs().getBoolean("tadays_weather", true));

        // A fresh activity restores its switches from preferences, so Fahrenheit now shows
        // unchecked. Clicking the today row flips that value back to true.
        activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        assertFalse(((Switch) activity.findViewById(R.id.fahrenheit_switch)).isChecked());
        click(activity, R.id.today_weather_row);
        assertTrue(prefs().getBoolean("tadays_weather", false));
    }

    @Test
    public void aboutFaqAndPrecautions() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        click(about, R.id.action_back);
        assertTrue(about.isFinishing());
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        click(faq, R.id.iv_action_back);
        assertTrue(faq.isFinishing());

        PrecautionsActivity precautions = Robolectric.buildActivity(PrecautionsActivity.class).setup().get();
        click(precautions, R.id.no_tip_cb);
        assertTrue(prefs().getBoolean("precautions_no_tip", false));
        click(precautions, R.id.btn_fix_now);
        // Fix now starts the app details settings with request code 0. A cancelled result then
        // shows the failed-to-open toast.
        ShadowActivity.IntentForResult settings = shadowOf(precautions).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(0, settings.requestCode);
        shadowOf(precautions).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(precautions.getString(R.string.failed_open_auto_start), ShadowToast.getTextOfLatestToast());
        click(precautions, R.id.close_button);
        assertTrue(precautions.isFinishing());
    }

    @Test
    public void floatingWindowPromptCountsDismissalsAndShakeExplanationSavesItsChoice() {
        OpenFloatingWindowActivity first = Robolectric.buildActivity(OpenFloatingWindowActivity.class).setup().get();
        // The opt-out checkbox is hidden on an ordinary prompt.
        assertEquals(View.GONE, first.findViewById(R.id.checkbox_container).getVisibility());
        click(first, R.id.background);
        assertTrue(first.isFinishing());
        // The first prompt is dismissed by a background tap and this one by back. After these two
        // dismissals the counter reads 2 and the prompt flag is off.
        Robolectric.buildActivity(OpenFloatingWindowActivity.class).setup().get().onBackPressed();
        assertEquals(2, prefs().getInt("prompt_open_floating_window_times", 0));
        assertFalse(prefs().getBoolean("prompt_open_floating_window", true));

        // From the third prompt on, the user may turn it off; fixing now opens the overlay setting.
        Intent changed = new Intent(app, OpenFloatingWindowActivity.class).putExtra("extra_change_title", true);
        // The extra_change_title extra switches the title text and shows the opt-out checkbox.
        OpenFloatingWindowActivity third = Robolectric.buildActivity(OpenFloatingWindowActivity.class, changed).setup().get();
        assertEquals(third.getString(R.string.extra_open_without_floating),
                ((TextView) third.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.checkbox_container).getVisibility());
        click(third, R.id.no_tip_cb);
        assertTrue(prefs().getBoolean("never_prompt_open_floating_window", false));
        click(third, R.id.btn_enhancement);
        // The enhancement button leaves the prompt open, unlike fix now.
        assertFalse(third.isFinishing());
        click(third, R.id.btn_fix_now);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(third).getNextStartedActivity().getAction());
        assertTrue(third.isFinishing());
        // The third launch and its buttons do not add to the dismissal count, which stays at 2.
        assertEquals(2, prefs().getInt("prompt_open_floating_window_times", 0));

        ShakeExplainActivity shake = Robolectric.buildActivity(ShakeExplainActivity.class).setup().get();
        // The checkbox toggles shake_retrieve_ac: the first click stores false and the second
        // stores true.
        click(shake, R.id.cb);
        assertFalse(prefs().getBoolean("shake_retrieve_ac", true));
        click(shake, R.id.cb);
        assertTrue(prefs().getBoolean("shake_retrieve_ac", false));
        long now = SystemClock.uptimeMillis();
        // Any touch-down on the screen finishes it, shown with a single ACTION_DOWN at (5, 5).
        shake.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shake.isFinishing());
    }
}
