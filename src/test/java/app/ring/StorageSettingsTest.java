/*
 * Opens MainActivity, switches to its settings tab and checks several things on the settings page.
 * These are the cache size it shows and how clearing works, the screen or intent each row starts,
 * the purchase dialog for an unpaid user, and the home screen repaint on a WallpaperEvent. Started
 * intents are read from the application's queue, so openSettingsPage empties that queue first and
 * each check takes the next intent after its own click. Click guards are reset before every test,
 * and every click is followed by 600 ms of looper time.
 */
package app.ring;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.CacheUtils;
import app.media.EventBusHolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AboutActivity;
import me.alvanor.loudalarmclock.activities.AlarmDefaultsActivity;
import me.alvanor.loudalarmclock.activities.FAQActivity;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.activities.ThemeActivity;
import me.alvanor.loudalarmclock.activities.ThemeManagerActivity;
import me.alvanor.loudalarmclock.activities.WeatherSettingActivity;
import me.alvanor.loudalarmclock.bean.Event.WallpaperEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import me.alvanor.loudalarmclock.TestSupport;

/** Job 21: the settings page, the second page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetClickGuard() {
        // Resets TestSupport's click guards before each test, so no guard state from an earlier
        // test affects the clicks here.
        TestSupport.resetClickGuards();
    }

    /** Starts the home screen and turns to the settings page, which loads when first shown. */
    private MainActivity openSettingsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes one intent per call, so this empty loop drains every
        // intent started while the activity opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the alarm page's first-run prompts
        }
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Advances the main looper clock by 600 ms, running work the click posted with a delay and
        // spacing consecutive clicks apart in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Sizes the file with setLength instead of writing data, to megabytes × 1024 × 1024 bytes; for
     * example, 3 gives 3,145,728. Parent folders are created first, so a name may contain
     * subfolders.
     */
    private static File cacheFile(File dir, String name, int megabytes) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024 * 1024);
        }
        return file;
    }

    @Test
    public void showsAndClearsBothCaches() throws Exception {
        // External storage is reported as mounted, so the external cache dir exists and is
        // counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File nested = cacheFile(app.getCacheDir(), "pictures/big.bin", 3);
        File external = cacheFile(app.getExternalCacheDir(), "x.bin", 1);
        // A path that does not exist measures 0.
        assertEquals(0, CacheUtils.getSize(new File(app.getCacheDir(), "missing")));
        MainActivity activity = openSettingsPage();
        TextView size = activity.findViewById(R.id.layout_settings_storage_text);
        // 3 MB in a nested folder of the internal cache plus 1 MB in the external cache shows as
        // 4MB. So the size walks subfolders and sums both caches.
        assertEquals("4MB", size.getText().toString());

        click(activity, R.id.layout_clear_cache);
        // Two more seconds of looper time let the clearing finish and the label update before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(nested.exists());
        assertFalse(external.exists());
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity activity = openSettingsPage();
        // Rows and screens are parallel arrays: each row's click must start the screen at the same
        // index.
        int[] rows = {R.id.layout_alarm_defaults, R.id.layout_weather_setting, R.id.layout_settings_theme,
                R.id.layout_notification_settings, R.id.layout_settings_about, R.id.layout_settings_faq};
        Class<?>[] screens = {AlarmDefaultsActivity.class, WeatherSettingActivity.class, ThemeManagerActivity.class,
                ThemeActivity.class, AboutActivity.class, FAQActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        click(activity, R.id.layout_settings_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback mail carries the app version in its body text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));
        click(activity, R.id.layout_settings_rate);
        // Rate starts an intent that carries a data URI.
        assertNotNull(shadowOf(app).getNextStartedActivity().getData());

        // The page's view made anew, as a pager does for a page it let go: its rows work again.
        FragmentManager fragments = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position; position 1 is the settings page.
        Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.main_pager + ":1");
        // Detach destroys the page's view and attach creates it again, so the row setup runs on a
        // fresh view.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.layout_settings_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseRowForAnUnpaidUser() {
        MainActivity activity = openSettingsPage();
        assertFalse(prefs().getBoolean("upgrade_user", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_purchase_cardview).getVisibility());

        // For an unpaid user the purchase row opens a dialog.
        click(activity, R.id.layout_purchase_sleeper_bundle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Positive closes the dialog without opening another one and leaves upgrade_user false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(prefs().getBoolean("upgrade_user", false));
    }

    @Test
    public void wallpaperEventRepaintsTheHomeScreen() {
        MainActivity activity = openSettingsPage();
        // The color is stored before the event is posted, so the repaint reads it from prefs.
        prefs().edit().putInt("theme_color", 0xFF336699).commit();
        EventBusHolder.getInstance().post(new WallpaperEvent());
        // The home container is painted with the stored color as a ColorDrawable.
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.home_container).getBackground();
        assertEquals(0xFF336699, background.getColor());
    }
}
