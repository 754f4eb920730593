/*
 * Drives AlarmDefaultsActivity through clicks, touches and activity results, and checks what lands
 * in the preferences file and which activities and services it starts. Click guards are reset
 * before each test so that one test's click cannot block the next. Results from the ring and nap
 * editors are fed back with receiveResult, and the random sound dialog is driven through
 * MaterialDialog's selection and positive button. The last test checks the DaemonService intents
 * sent when the notification setting changes.
 */
package me.alvanor.loudalarmclock.activities;

import static me.alvanor.loudalarmclock.TestSupport.click;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import app.data.AlarmRepository;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.service.DaemonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import me.alvanor.loudalarmclock.TestSupport;

/** Job 14: the alarm defaults screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDefaultsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enableClicks() {
        TestSupport.resetClickGuards();
    }

    @Test
    public void rowsAndSwitchesAreSaved() {
        AlarmDefaultsActivity activity = Robolectric.buildActivity(AlarmDefaultsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Each default passed to the asserts below is the opposite of the expected value, so a key
        // that was never written fails.
        click(activity, R.id.vibrate_group);
        click(activity, R.id.fade_alarm);
        click(activity, R.id.nap_switch);
        assertFalse(prefs().getBoolean("vibrate", true));
        assertTrue(prefs().getBoolean("fade_alarm_volume", false));
        assertFalse(prefs().getBoolean("nap", true));

        // Nothing saved: the bar stands at full volume; releasing it at its left end saves 0.
        SeekBar bar = activity.findViewById(R.id.volumn_sk);
        assertEquals(bar.getMax(), bar.getProgress());
        long now = SystemClock.uptimeMillis();
        // A down and an up at x = 0, half way down the bar, move it to its left end. The -1
        // default tells a stored 0 apart from a missing key.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        assertEquals(0, prefs().getInt("alarm_volume", -1));

        click(activity, R.id.ring_llyt);
        ShadowActivity.IntentForResult ring = shadow.getNextStartedActivityForResult();
        assertEquals(RingSelectActivity.class.getName(), ring.intent.getComponent().getClassName());
        // The picker's result carries ring_name and ring_url; both are saved, and the name is
        // shown in the ring row.
        shadow.receiveResult(ring.intent, Activity.RESULT_OK,
                new Intent().putExtra("ring_name", "Bell").putExtra("ring_url", "/rings/bell.mp3"));
        assertEquals("Bell", prefs().getString("ring_name", null));
        assertEquals("/rings/bell.mp3", prefs().getString("ring_url", null));
        assertEquals("Bell", ((TextView) activity.findViewById(R.id.ring_describe_tv)).getText().toString());

        click(activity, R.id.nap_group);
        ShadowActivity.IntentForResult nap = shadow.getNextStartedActivityForResult();
        assertEquals(NapEditActivity.class.getName(), nap.intent.getComponent().getClassName());
        // With nothing saved, the nap editor is opened with an interval of 10 and 3 times.
        assertEquals(10, nap.intent.getIntExtra("nap_interval", 0));
        assertEquals(3, nap.intent.getIntExtra("nap_times", 0));
        // A cancelled result with null data comes first; the saved values checked below are the
        // ones from the OK result that follows.
        shadow.receiveResult(nap.intent, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(nap.intent, Activity.RESULT_OK,
                new Intent().putExtra("nap_interval", 5).putExtra("nap_times", 2));
        assertEquals(5, prefs().getInt("nap_interval", 0));
        assertEquals(2, prefs().getInt("nap_times", 0));

        click(activity, R.id.personality_group);
        assertEquals(PersonalityActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomSoundDialogSavesTheChoiceAndRefusesAnEmptyOne() {
        AlarmDefaultsActivity activity = Robolectric.buildActivity(AlarmDefaultsActivity.class).setup().get();
        click(activity, R.id.random_sound_group);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Nothing saved: every sound is preselected.
        assertEquals(3, dialog.getSelectedIndices().length);
        // Choosing indices 0 and 2 saves both the sound names and the indices as JSON arrays, in
        // index order.
        dialog.setSelectedIndices(new Integer[]{0, 2});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"flower\",\"ringtone_default\"]", prefs().getString("random_sound", null));
        assertEquals("[0,2]", prefs().getString("random_sound_index", null));

        click(activity, R.id.random_sound_group);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Reopening preselects the two saved indices.
        assertEquals(2, dialog.getSelectedIndices().length);
        // An empty choice is refused with a toast, and the indices saved before stay as they were.
        dialog.setSelectedIndices(new Integer[0]);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_select_at_least_one_ring), ShadowToast.getTextOfLatestToast());
        assertEquals("[0,2]", prefs().getString("random_sound_index", null));
    }

    @Test
    public void notificationSwitchStopsAndRestartsTheDaemonNotification() {
        // An enabled alarm at 07:15 gives the daemon notification a next alarm time to send.
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setMinute(15);
        alarm.setOnOff(true);
        AlarmRepository.getInstance().save(alarm);
        AlarmDefaultsActivity activity = Robolectric.buildActivity(AlarmDefaultsActivity.class).setup().get();
        // Restoring the saved state on start sends nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Clicking the row turns the notification off and sends DaemonService an intent with
        // extra_stop. Clicking the switch itself turns it back on and sends extra_update.
        click(activity, R.id.show_notification);
        assertFalse(prefs().getBoolean("show_notification", true));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("extra_stop", false));

        click(activity, R.id.show_notification_switch);
        assertTrue(prefs().getBoolean("show_notification", false));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("extra_update", false));
        // The time sent must lie in the future and fall at 07:15 in the default time zone, whether
        // that is today or tomorrow.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(update.getLongExtra("extra_latest_alarm_time", 0));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, next.get(Calendar.MINUTE));
    }
}
