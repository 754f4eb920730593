/*
 * Starts the launcher activity the way Android would, resolved from the manifest, and checks the
 * splash screen on a first and a second start. Two alarms are stored first, one on and one off, so
 * the test can see that only the enabled one is armed with AlarmManager. After four simulated
 * seconds the splash must have started MainActivity and be finishing. A second build of the same
 * activity checks that the use count grows while the first start time stays.
 */
package me.alvanor.loudalarmclock;

import static me.alvanor.loudalarmclock.TestSupport.alarm;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import me.alvanor.loudalarmclock.activities.MainActivity;

/** Job 1: the App and the launcher's splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsVersionArmsEnabledAlarmsCountsStartAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App must hold the very application object Robolectric created.
        assertSame(app, App.getContext());
        assertEquals(40, App.getAdRate()); // kaku_ad_rate from the remote-config defaults XML
        // The first alarm repeats on the day list "2,3,4,5,6" and is on; the second is a one-time
        // alarm and is off, so it must not be armed.
        AlarmRepository.getInstance().save(alarm(8, 15, "2,3,4,5,6", true));
        AlarmRepository.getInstance().save(alarm(9, 0, null, false));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String splash = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL)
                .get(0).activityInfo.name;
        launch.setClassName(app, splash);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(splash).asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class))
                .getScheduledAlarms();
        // Exactly one alarm is scheduled. Its trigger time must equal what AlarmScheduler computes
        // for 08:15 on the same days, with false as the last argument.
        assertEquals(1, alarms.size());
        assertEquals(AlarmScheduler.calculateNextTime(8, 15, "2,3,4,5,6", false), alarms.get(0).getTriggerAtMs());
        SharedPreferences prefs = prefs();
        // The first start counts 1 and stores a start time. The default of 0 makes a missing key
        // fail the greater-than check.
        assertEquals(1, prefs.getInt("app_used_times", 0));
        long firstStart = prefs.getLong("app_start_time", 0);
        assertTrue(firstStart > 0);

        // Four simulated seconds let the splash's delayed start of MainActivity run; the started
        // intent is then read from the application's record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The first splash is destroyed before the second is built, so both starts run their full
        // lifecycle.
        controller.pause().stop().destroy();

        // A second start counts again but keeps the first start time.
        Robolectric.buildActivity(Class.forName(splash).asSubclass(Activity.class), launch).setup()
                .pause().stop().destroy();
        assertEquals(2, prefs.getInt("app_used_times", 0));
        assertEquals(firstStart, prefs.getLong("app_start_time", 0));
    }
}
