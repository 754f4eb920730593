package me.alvanor.loudalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import app.media.AlarmScheduler;
import butterknife.internal.DebouncingOnClickListener;

/** What several test classes share. */
public final class TestSupport {

    /**
     * Resets the static click guards an earlier test may have left set: ButterKnife's debounce
     * and the last click time of AlarmScheduler.isFastClick.
     */
    public static void resetClickGuards() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "lastClickTime", 0L);
    }

    /** The AlarmManager alarm armed under the given request code, or null. */
    public static ScheduledAlarm armed(int requestCode) {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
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
