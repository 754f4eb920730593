/*
 * Static helpers the test classes call instead of repeating Robolectric setup. They reach the
 * app's preferences and AlarmManager through the Robolectric application. The click helper drains
 * the main looper, so work a click posts is done before the test checks results. QueryProvider
 * leaves query as its only abstract method, so a test provider needs to write just that.
 */
package me.alvanor.loudalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import app.media.AlarmScheduler;
import butterknife.internal.DebouncingOnClickListener;
import me.alvanor.loudalarmclock.bean.AlarmClock;

/** What several test classes share. */
public final class TestSupport {

    /**
     * Resets the static click guards an earlier test may have left set: ButterKnife's debounce
     * and the last click time of AlarmScheduler.isFastClick.
     */
    public static void resetClickGuards() {
        // ButterKnife's debounce sets enabled to false on each click until its posted re-enable
        // runs, so a test that ended before then would leave later clicks ignored. Setting
        // lastClickTime to 0 clears the time the previous click left behind.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "lastClickTime", 0L);
    }

    /** The preferences file the app reads and writes. */
    public static SharedPreferences prefs() {
        // The name and mode 0 (MODE_PRIVATE) must match the file the app uses, or tests would read
        // and write a different file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("extra_weac_shared_preferences_file", 0);
    }

    /** Clicks the view with the given id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs only what is already due on the main looper; posts delayed into the future
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An alarm at the given time and days (null for once), on or off, not yet stored. */
    public static AlarmClock alarm(int hour, int minute, String weeks, boolean on) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setWeeks(weeks);
        alarm.setOnOff(on);
        return alarm;
    }

    /** The AlarmManager alarm armed under the given request code, or null. */
    public static ScheduledAlarm armed(int requestCode) {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Matches on the request code of each alarm's PendingIntent and returns the first match,
        // so if two alarms share a code only one is found.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** A content provider that only answers queries, as the device's media store does here. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports the provider as loaded; the write methods below change nothing and answer
            // with no type, no URI or zero rows.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
