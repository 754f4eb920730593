/*
 * Robolectric tests for creating and editing alarms, run as one round trip each. The list's button
 * or a row tap issues a startActivityForResult, which is captured; the sheet is built from that
 * intent and driven through its controls, and its result intent is handed back to MainActivity
 * with receiveResult. The test then checks the alarm the list stored and armed. setUp sets the
 * prefs so the list starts with no seeded alarms, and every test must call startList, since
 * tearDown destroys main. click and open idle the looper for 600 ms after each step, so click
 * guards never swallow the next tap.
 */
package me.alvanor.loudalarmclock.fragment;

import static me.alvanor.loudalarmclock.TestSupport.armed;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.time.Duration;
import java.util.List;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockEditActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockNewActivity;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.activities.NapEditActivity;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.TestSupport;

/**
 * Jobs 6 and 7: the new-alarm sheet opened from the alarm list's button, and the edit sheet opened
 * by tapping a row; their result goes back to the list, which stores and arms the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startList; tearDown assumes it was called.
     */
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Cleared before each test so guard state left by an earlier test cannot hold back the
        // first click here.
        TestSupport.resetClickGuards();
        // Marks the default alarms as already created, so the list starts empty and the counts
        // below see only the test's alarms.
        prefs().edit()
                .putBoolean("create_default_alarm_clock", true).commit();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private void startList() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Read after the idle, once the activity has bound its list.
        list = main.get().findViewById(R.id.recycler_view);
    }

    /** Runs the main looper past isFastClick's 500 ms guard and ButterKnife's click debounce. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(Activity activity, int id) {
        // Idling after each click lets the next click land outside the 500 ms guard; without it,
        // back-to-back clicks on day toggles would be dropped.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts the sheet the list asked for and returns it. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, IntentForResult request) {
        // Fails early if the list started a different screen than the test expects.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The sheet is built from the list's own intent, so it sees whatever alarm or extras the
        // list put there.
        ActivityController<T> sheet = Robolectric.buildActivity(type, request.intent).setup();
        idle();
        return sheet;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newAlarmIsSavedAndArmedOnDoneAndCloseSavesNothing() {
        // A stored nap count of 4 becomes the new alarm's default; the nap sheet request checks it
        // below.
        prefs().edit().putInt("nap_times", 4).commit();
        startList();
        click(main.get(), R.id.create_new_alarm_btn);
        IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        ActivityController<AlarmClockNewActivity> controller = open(AlarmClockNewActivity.class, request);
        Activity sheet = controller.get();
        // The title tells the new sheet apart from the edit sheet, which shows alarm_edit_title.
        assertEquals(app.getString(R.string.tab_alarm_clock_new), text(sheet, R.id.tv_new_alarm));

        TimePicker timePicker = sheet.findViewById(R.id.timePicker);
        timePicker.setHour(8);
        timePicker.setMinute(15);
        click(sheet, R.id.day_monday);
        click(sheet, R.id.day_wednesday);
        // The expected label for two chosen days: the "every" prefix, then the day names joined by
        // the dot separator.
        String repeat = app.getString(R.string.every) + app.getString(R.string.monday)
                + app.getString(R.string.dot_with_space) + app.getString(R.string.wednesday);
        assertEquals(repeat, text(sheet, R.id.repeat_detail));
        ((EditText) sheet.findViewById(R.id.alarm_tag_input)).setText("Gym");

        click(sheet, R.id.ring_name_layout);
        IntentForResult ring = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(RingSelectActivity.class.getName(), ring.intent.getComponent().getClassName());
        // Stands in for the ring picker returning: the sheet must copy name, url and pager
        // position from this result intent.
        shadowOf(sheet).receiveResult(ring.intent, Activity.RESULT_OK, new Intent().putExtra("ring_name", "Silence")
                .putExtra("ring_url", "no_ring_url").putExtra("ring_pager_position", 2));
        assertEquals("Silence", text(sheet, R.id.ring_name));
        ((Slider) sheet.findViewById(R.id.sk_volumn)).setValue(3, false);

        // Preview: a ring-less alarm with vibration on vibrates, at the alarm's volume, until stopped.
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // Kept so the test can show that destroying the sheet restores the music stream.
        int volumeBefore = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Vibrator vibrator = (Vibrator) app.getSystemService(Vibrator.class);
        click(sheet, R.id.iv_start_stop);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The preview sets the music stream to the slider's value of 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(sheet, R.id.iv_start_stop);
        assertFalse(shadowOf(vibrator).isVibrating());

        click(sheet, R.id.layout_nap);
        IntentForResult nap = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(NapEditActivity.class.getName(), nap.intent.getComponent().getClassName());
        // 10 is the default interval of a new alarm, and 4 comes from the nap_times pref set at
        // the top.
        assertEquals(10, nap.intent.getIntExtra("nap_interval", 0));
        assertEquals(4, nap.intent.getIntExtra("nap_times", 0));
        shadowOf(sheet).receiveResult(nap.intent, Activity.RESULT_OK,
                new Intent().putExtra("nap_interval", 5).putExtra("nap_times", 2));
        // Vibration was on, as the preview showed, so this click turns it off; the saved alarm is
        // checked for isVibrate false.
        click(sheet, R.id.layout_vibrate);
        click(sheet, R.id.layout_fade_alarm_volume);
        ((Switch) sheet.findViewById(R.id.swt_nap)).setChecked(false);

        click(sheet, R.id.ic_done);
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        controller.pause().stop().destroy();
        // Leaving the sheet gives the music stream its volume back.
        assertEquals(volumeBefore, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The list receives the sheet's own result intent; this step is what stores and arms the
        // alarm.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        idle();

        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        assertEquals(1, all.size());
        AlarmClock saved = all.get(0);
        assertEquals(8, saved.getHour());
        assertEquals(15, saved.getMinute());
        // Monday and Wednesday are stored as 2 and 4, following Calendar's day numbering where
        // Sunday is 1, each followed by a comma.
        assertEquals("2,4,", saved.getWeeks());
        assertEquals(repeat, saved.getRepeat());
        assertEquals("Gym", saved.getTag());
        assertEquals("Silence", saved.getRingName());
        assertEquals("no_ring_url", saved.getRingUrl());
        assertEquals(2, saved.getRingPager());
        assertEquals(3, saved.getVolume());
        assertEquals(5, saved.getNapInterval());
        assertEquals(2, saved.getNapTimes());
        assertFalse(saved.isVibrate());
        assertTrue(saved.isFadeVolume());
        assertFalse(saved.isNap());
        assertTrue(saved.isOnOff());
        // The armed trigger must equal the scheduler's own next-time result for the same hour,
        // minute and weeks.
        assertEquals(AlarmScheduler.calculateNextTime(8, 15, "2,4,", false), armed(saved.getId()).getTriggerAtMs());
        // One row, since the list started empty.
        assertEquals(1, list.getAdapter().getItemCount());

        click(main.get(), R.id.create_new_alarm_btn);
        request = shadowOf(main.get()).getNextStartedActivityForResult();
        controller = open(AlarmClockNewActivity.class, request);
        sheet = controller.get();
        ((EditText) sheet.findViewById(R.id.alarm_tag_input)).setText("Never");
        click(sheet, R.id.ic_close);
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        controller.pause().stop().destroy();
        // A cancelled result carries no data; the list must store nothing, leaving the count at 1.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, AlarmRepository.getInstance().loadAll().size());
    }

    @Test
    public void daysGiveTheRepeatTextAndWeeks() {
        startList();
        click(main.get(), R.id.create_new_alarm_btn);
        ActivityController<AlarmClockNewActivity> controller = open(AlarmClockNewActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult());
        Activity sheet = controller.get();
        AlarmClockNewFragment fragment = (AlarmClockNewFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals(app.getString(R.string.once), text(sheet, R.id.repeat_detail));
        // A new alarm starts as once, with no weeks at all rather than an empty string.
        assertNull(fragment.alarmClock.getWeeks());

        // The last two toggles are Saturday and Sunday, whatever their ids say.
        click(sheet, R.id.day_friday);
        click(sheet, R.id.day_saturday);
        assertEquals(app.getString(R.string.weekends), text(sheet, R.id.repeat_detail));
        // Saturday is 7 and Sunday is 1 in Calendar numbering, so the weekend pair is stored as
        // "7,1".
        assertEquals("7,1", fragment.alarmClock.getWeeks());
        // With these five on, the weeks read 2 through 6, so day_wednesday01 acts as the fifth
        // workday here, as the edit test's checked toggles confirm.
        int[] workdays = {R.id.day_monday, R.id.day_tuesday, R.id.day_wednesday, R.id.day_thursday, R.id.day_wednesday01};
        for (int id : workdays) {
            click(sheet, id);
        }
        assertEquals(app.getString(R.string.everyday), text(sheet, R.id.repeat_detail));
        // All seven days list the five workdays first and then 7,1, and the text becomes everyday.
        assertEquals("2,3,4,5,6,7,1", fragment.alarmClock.getWeeks());
        click(sheet, R.id.day_friday);
        click(sheet, R.id.day_saturday);
        // Dropping the weekend pair from everyday leaves exactly the workday set and its label.
        assertEquals(app.getString(R.string.workday), text(sheet, R.id.repeat_detail));
        assertEquals("2,3,4,5,6", fragment.alarmClock.getWeeks());
        for (int id : workdays) {
            click(sheet, id);
        }
        // Once every day is cleared, the repeat text falls back to once and weeks returns to null.
        assertEquals(app.getString(R.string.once), fragment.alarmClock.getRepeat());
        assertNull(fragment.alarmClock.getWeeks());
        controller.pause().stop().destroy();
    }

    @Test
    public void editedAlarmOpensWithItsValuesAndComesBackChangedWithItsId() {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setWeeks("2,3,4,5,6");
        alarm.setRepeat("Weekdays");
        alarm.setTag("Work");
        alarm.setRingName("Birds");
        alarm.setRingUrl("raw_1");
        alarm.setVolume(4);
        alarm.setVibrate(true);
        alarm.setNap(true);
        alarm.setNapTimes(2);
        alarm.setNapInterval(7);
        alarm.setOnOff(true);
        // Saved before the list starts, so it is the only row at index 0 and the store assigns its
        // id.
        AlarmRepository.getInstance().save(alarm);
        startList();
        // Tapping the row's info bar, not its switch, opens the edit sheet.
        list.getChildAt(0).findViewById(R.id.clock_info_bar).performClick();
        idle();
        IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        ActivityController<AlarmClockEditActivity> controller = open(AlarmClockEditActivity.class, request);
        Activity sheet = controller.get();

        assertEquals(app.getString(R.string.alarm_edit_title), text(sheet, R.id.tv_new_alarm));
        TimePicker timePicker = sheet.findViewById(R.id.timePicker);
        assertEquals(7, timePicker.getHour());
        assertEquals(30, timePicker.getMinute());
        // Stored weeks "2,3,4,5,6" map back to the workday label and to the matching checked
        // toggles.
        assertEquals(app.getString(R.string.workday), text(sheet, R.id.repeat_detail));
        assertTrue(((CompoundButton) sheet.findViewById(R.id.day_wednesday01)).isChecked());
        assertFalse(((CompoundButton) sheet.findViewById(R.id.day_friday)).isChecked());
        assertEquals("Work", text(sheet, R.id.alarm_tag_input));
        assertEquals("Birds", text(sheet, R.id.ring_name));
        assertEquals(4, ((Slider) sheet.findViewById(R.id.sk_volumn)).getValue());
        assertTrue(((Switch) sheet.findViewById(R.id.swt_vibrate)).isChecked());
        // Fade was never set on the stored alarm, so its switch starts off.
        assertFalse(((Switch) sheet.findViewById(R.id.swt_fade_alarm_volume)).isChecked());
        assertTrue(((Switch) sheet.findViewById(R.id.swt_nap)).isChecked());

        timePicker.setHour(9);
        // Unchecks day_wednesday01, leaving Monday to Thursday; the saved weeks take the
        // trailing-comma form "2,3,4,5,".
        click(sheet, R.id.day_wednesday01);
        ((EditText) sheet.findViewById(R.id.alarm_tag_input)).setText("Run");
        click(sheet, R.id.layout_fade_alarm_volume);
        click(sheet, R.id.ic_done);
        controller.pause().stop().destroy();
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        idle();

        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        assertEquals(1, all.size());
        AlarmClock saved = all.get(0);
        // The same id and a count of 1 show the edit updated the stored alarm in place rather than
        // adding a new one.
        assertEquals(alarm.getId(), saved.getId());
        assertEquals(9, saved.getHour());
        assertEquals(30, saved.getMinute());
        assertEquals("2,3,4,5,", saved.getWeeks());
        assertEquals("Run", saved.getTag());
        assertTrue(saved.isFadeVolume());
        // Fields the sheet did not touch must come back unchanged.
        assertEquals("Birds", saved.getRingName());
        assertEquals("raw_1", saved.getRingUrl());
        assertEquals(4, saved.getVolume());
        assertEquals(2, saved.getNapTimes());
        assertEquals(7, saved.getNapInterval());
        // The alarm is rearmed at its new time under its existing id.
        assertEquals(AlarmScheduler.calculateNextTime(9, 30, "2,3,4,5,", false), armed(alarm.getId()).getTriggerAtMs());
    }
}
