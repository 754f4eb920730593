/*
 * Robolectric tests that drive MainActivity's alarm list with real touch events and then check
 * three things: what the repository stores, what the shadow AlarmManager holds, and what the "next
 * alarm" line shows. Each test sets up the repository or prefs before calling start(), which
 * builds the activity and drains the main looper. Every controller built is kept in controllers,
 * so tearDown can destroy it in lifecycle order and then stop the shared ringtone player. toggle
 * and tap send touch events; rowSwitch finds a row by its repeat label, and stored rereads an
 * alarm by id.
 */
package me.alvanor.loudalarmclock.fragment;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.RingtonePlayer;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.adapter.AlarmClockAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.broadcast.AlarmClockBroadcast;

/** Jobs 2, 3 and 5: the alarm list of MainActivity, its switches and the test alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every activity controller built in a test, including the ringing screen, so tearDown
     * can take each one down and none outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Destroyed in the same order the framework uses, so pause and stop callbacks run
            // before onDestroy.
            controller.pause().stop().destroy();
        }
        // The player comes from getInstance(app), so a ring started by one test would otherwise
        // still be playing in the next.
        RingtonePlayer.getInstance(app).stopPlayback();
    }

    @Test
    public void firstRunSeedsThreeOffAlarmsSortedByTime() {
        // Saved before the activity starts, so the first-run seeding finds one alarm already
        // stored and adds its three beside it.
        AlarmRepository.getInstance().save(alarm(7, 5, "Mine"));

        MainActivity activity = start();

        List<AlarmClock> stored = AlarmRepository.getInstance().loadAll();
        // 4 is the test's own alarm plus the three seeded ones.
        assertEquals(4, stored.size());
        for (AlarmClock alarm : stored) {
            assertFalse(alarm.isOnOff());
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // Rows are expected in time-of-day order: 6:00, 7:05, 7:30, 10:00. The 7:05 alarm
        // therefore lands second, between the seeded 6:00 and 7:30 rows.
        String[] repeats = {"Once", "Mine", "Weekdays", "Weekends"};
        String[] times = {"6:00", "7:05", "7:30", "10:00"};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(repeats[i], text(list.getChildAt(i), R.id.clock_repeat_tv));
            // Uses contains rather than equals, so the check still holds when the time label shows
            // more than the digits.
            assertTrue(text(list.getChildAt(i), R.id.clock_time_tv).contains(times[i]));
            assertFalse(((Switch) list.getChildAt(i).findViewById(R.id.clock_switch)).isChecked());
        }
        assertEquals("No upcoming alarm", text(activity.getWindow().getDecorView(), R.id.next_alarm_msg_tv));
    }

    @Test
    public void noAlarmsShowsTheEmptyView() {
        // With this flag already true, the list seeds nothing, so the store stays empty and the
        // empty view must show.
        prefs().edit()
                .putBoolean("create_default_alarm_clock", true).commit();

        MainActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void switchOnArmsAndStoresSwitchOffCancelsAlarmAndSnooze() {
        // A one-time alarm 150 min ahead, off the seeded rows' :00 and :30.
        int ahead = 150;
        // Worked case: at 10:30 now, 150 minutes ahead is 13:00. Its minute is 0, which matches
        // the seeded :00 and :30 rows, so both ahead and the time move on by one to 151 and 13:01.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, ahead);
        if (at.get(Calendar.MINUTE) % 30 == 0) {
            ahead++;
            at.add(Calendar.MINUTE, 1);
        }
        // Seconds and millis are zeroed, because the scheduled trigger is compared against this
        // exact whole minute.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        AlarmClock mine = alarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), "Mine");
        // Skip is set so the test can prove that switching the alarm on clears it.
        mine.setSkip(true);
        AlarmRepository.getInstance().save(mine);
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

        toggle(rowSwitch(list, "Mine"));

        assertTrue(stored(mine.getId()).isOnOff());
        assertFalse(stored(mine.getId()).isSkip());
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm must be armed for exactly the chosen minute of today or tomorrow, with no
        // offset.
        assertEquals(at.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmClockBroadcast.class.getName(), fired.getComponent().getClassName());
        // The alarm's own PendingIntent uses its id as the request code; this is what lets the
        // switch-off cancel it.
        assertEquals(mine.getId(), shadowOf(alarms.get(0).operation).getRequestCode());
        String next = text(activity.getWindow().getDecorView(), R.id.next_alarm_msg_tv);
        // A few seconds of the current minute have already passed, so the remaining minutes can
        // read one less. For ahead = 150 this accepts "2 hours 29 minutes" or "2 hours 30
        // minutes"; ahead is at most 151, so the hours part is always 2.
        assertTrue(next, next.matches("Next alarm in 2 hours (" + (ahead % 60 - 1) + "|" + ahead % 60 + ") minutes"));

        // The alarm rang and was snoozed.
        mine.setSnoozeTime(System.currentTimeMillis() + 600000);
        AlarmScheduler.scheduleSnooze(app, mine, 1);
        AlarmRepository.getInstance().updateSnooze(true, mine.getSnoozeTime(), mine.getId());
        // Two alarms are now held: the alarm itself and its snooze.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // Turning the switch off must also clear the snooze: stored flag, stored time and the
        // snooze's AlarmManager entry.
        toggle(rowSwitch(list, "Mine"));

        assertFalse(stored(mine.getId()).isOnOff());
        assertFalse(stored(mine.getId()).isSnoozing());
        assertEquals(0L, stored(mine.getId()).getSnoozeTime());
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals("No upcoming alarm", text(activity.getWindow().getDecorView(), R.id.next_alarm_msg_tv));
    }

    @Test
    public void switchAfterAnAdRowIsBoundStillUpdatesTheNextAlarmLine() {
        // Starts with only the three seeded alarms, all off.
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AlarmClockAdapter adapter = (AlarmClockAdapter) list.getAdapter();
        // The ad row goes last, as the list places it, and is bound after the alarm rows.
        AlarmClock ad = new AlarmClock();
        ad.setItemType(1);
        adapter.getData().add(ad);
        adapter.notifyDataSetChanged();
        // Measuring and laying out at 720x1280 px makes the list bind every row, the added one
        // included, before the switch is tapped. At xhdpi's density of 2, that is the 360x640 dp
        // screen set in @Config.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // Turning on the seeded Weekdays alarm must refresh the header line even though the added
        // row was bound last.
        toggle(rowSwitch(list, "Weekdays"));

        String next = text(activity.getWindow().getDecorView(), R.id.next_alarm_msg_tv);
        assertFalse(next, next.equals("No upcoming alarm"));
    }

    @Test
    public void testButtonDialogOpensRingingScreenWithATestAlarm() {
        MainActivity activity = start();

        // First run: the guide covers the screen, and a tap on its highlighted test button opens the dialog.
        View button = activity.findViewById(R.id.action_test_alarm);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The tap goes to the decor view at the button's centre in window coordinates, so the
        // guide overlay lying on top receives it.
        tap(activity.getWindow().getDecorView(), at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work, which starts the ringing screen, run before the
        // started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), ringing.getComponent().getClassName());
        AlarmClock test = ringing.getParcelableExtra("alarm_clock");
        assertTrue(test.isTest());
        ActivityController<AlarmClockOntimeActivity> screen =
                Robolectric.buildActivity(AlarmClockOntimeActivity.class, ringing).setup();
        controllers.add(screen);
        assertEquals("Test alarm", text(screen.get().getWindow().getDecorView(), R.id.ontime_tag_tv));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ontime_snooze_btn).getVisibility());
        // Only the three seeded alarms are stored: the test alarm never reaches the repository.
        assertEquals(3, AlarmRepository.getInstance().loadAll().size());
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        // Drains work the activity posted while starting, such as seeding and loading the list,
        // before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A finger tap on the switch, sent to its row as the list hands a touch on. */
    private static void toggle(Switch view) {
        // Relies on the switch sitting exactly two levels below the row view.
        View row = (View) view.getParent().getParent();
        int[] rowAt = new int[2];
        int[] at = new int[2];
        row.getLocationInWindow(rowAt);
        view.getLocationInWindow(at);
        // Converts the switch centre into the row's own coordinates, because the event is
        // dispatched to the row rather than to the window.
        tap(row, at[0] - rowAt[0] + view.getWidth() / 2f, at[1] - rowAt[1] + view.getHeight() / 2f);
    }

    /**
     * A down and an up at the same point and time with no move between them, so the view reads it
     * as a click. The idle then runs any handler the up posted.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Switch rowSwitch(RecyclerView list, String repeat) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a repeat label are skipped before the text is read.
            if (list.getChildAt(i).findViewById(R.id.clock_repeat_tv) != null
                    && repeat.equals(text(list.getChildAt(i), R.id.clock_repeat_tv))) {
                return list.getChildAt(i).findViewById(R.id.clock_switch);
            }
        }
        // Fails the test outright when no bound row carries that label.
        throw new AssertionError("no row " + repeat);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Rereads from the repository, so assertions see what was stored rather than the test's own
     * object.
     */
    private static AlarmClock stored(int id) {
        for (AlarmClock alarm : AlarmRepository.getInstance().loadAll()) {
            if (alarm.getId() == id) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + id);
    }

    /**
     * Builds an alarm that is not yet saved; every other field keeps its default.
     */
    private static AlarmClock alarm(int hour, int minute, String repeat) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setRepeat(repeat);
        return alarm;
    }
}
