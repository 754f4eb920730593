package app.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.AlarmScheduler;
import app.media.SharedHolder;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowToast;

/** Job 21: the settings page, the second page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetClickGuard() throws Exception {
        // The fast-click guard keeps the last click time statically, from an earlier test's clock.
        Field last = AlarmScheduler.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("extra_weac_shared_preferences_file", 0);
    }

    /** Starts the home screen and turns to the settings page, which loads when first shown. */
    private MainActivity openSettingsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the alarm page started (first-run prompts)
        }
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void showsAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "pictures/big.bin");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        MainActivity activity = openSettingsPage();
        TextView size = activity.findViewById(R.id.layout_settings_storage_text);
        assertEquals("3MB", size.getText().toString());

        click(activity, R.id.layout_clear_cache);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cached.exists());
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity activity = openSettingsPage();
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
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));
        click(activity, R.id.layout_settings_rate);
        assertNotNull(shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void purchaseRowForAnUnpaidUser() {
        MainActivity activity = openSettingsPage();
        // The billing stand-in answers with no purchases.
        assertFalse(prefs().getBoolean("upgrade_user", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_purchase_cardview).getVisibility());

        click(activity, R.id.layout_purchase_sleeper_bundle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The product is found and the purchase flow, cancelled by the stand-in, leaves the user unpaid.
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(prefs().getBoolean("upgrade_user", false));
    }

    @Test
    public void aRecordedPurchaseUpgradesTheUser() {
        BillingClient.recordPurchaseForTest(app, "super_sleeper");
        MainActivity activity = openSettingsPage();
        assertTrue(prefs().getBoolean("upgrade_user", false));
        click(activity, R.id.layout_purchase_sleeper_bundle);
        assertEquals(activity.getString(R.string.upgrade_user_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperEventRepaintsTheHomeScreen() {
        MainActivity activity = openSettingsPage();
        prefs().edit().putInt("theme_color", 0xFF336699).commit();
        SharedHolder.getInstance().post(new WallpaperEvent());
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.home_container).getBackground();
        assertEquals(0xFF336699, background.getColor());
    }
}
