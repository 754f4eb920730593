/*
 * Checks DaemonService under Robolectric in two ways. Alarms and a countdown deadline are saved
 * before the service is created, and they must come back armed in the shadow AlarmManager. That
 * manager is polled because the restore runs on its own thread. Each
 * AlarmScheduler.updateNextAlarm call starts the daemon with an intent, which is replayed into one
 * ServiceController so its foreground notification can be read after each change. Once the list
 * holds no enabled alarm, the service must stop itself.
 */
package me.alvanor.loudalarmclock.service;

import static me.alvanor.loudalarmclock.TestSupport.alarm;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.ShortDateFormatter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.broadcast.AlarmClockBroadcast;
import me.alvanor.loudalarmclock.broadcast.TimerBroadcast;

/**
 * Job 12: the daemon restores the alarms and a running countdown, shows and updates the
 * next-alarm notification, and stops on request.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The receivers of the armed broadcasts, waiting for the daemon's restore thread. */
    private List<String> armedReceivers(ShadowAlarmManager alarms, int wanted) throws InterruptedException {
        List<String> receivers = new ArrayList<>();
        // Up to 250 polls 20 ms apart, about five seconds in all; the loop ends once wanted
        // receivers are seen, and on timeout the partial list is returned so the assertion shows
        // what was armed.
        for (int i = 0; i < 250 && receivers.size() < wanted; i++) {
            Thread.sleep(20);
            // Cleared each pass because the whole scheduled list is read again.
            receivers.clear();
            for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (shadowOf(alarm.operation).isBroadcast()) {
                    receivers.add(intent.getComponent().getClassName());
                }
            }
        }
        return receivers;
    }

    @Test
    public void restoresTheEnabledAlarmsAndARunningCountdown() throws InterruptedException {
        AlarmClock on = alarm(6, 15, "2,3,4,5,6", true);
        AlarmRepository.getInstance().save(on);
        // Disabled, so it must not be armed: exactly one AlarmClockBroadcast is expected below.
        AlarmRepository.getInstance().save(alarm(5, 15, null, false));
        // A deadline 30 minutes ahead on the elapsed clock, with is_stop false, is what the daemon
        // treats as a running countdown to re-arm.
        prefs().edit()
                .putLong("countdown_time", SystemClock.elapsedRealtime() + 30 * 60000L)
                .putBoolean("is_stop", false).commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        Robolectric.buildService(DaemonService.class).create();

        List<String> receivers = armedReceivers(alarms, 2);
        // Arming order is not fixed; once sorted, AlarmClockBroadcast comes before TimerBroadcast.
        Collections.sort(receivers);
        assertEquals(Arrays.asList(AlarmClockBroadcast.class.getName(), TimerBroadcast.class.getName()), receivers);
        for (ScheduledAlarm armed : alarms.getScheduledAlarms()) {
            // The elapsed-clock wakeup broadcast is the countdown, checked within 1000 ms of the
            // deadline set above.
            if (armed.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP && shadowOf(armed.operation).isBroadcast()) {
                assertEquals(SystemClock.elapsedRealtime() + 30 * 60000L, armed.getTriggerAtMs(), 1000);
            } else if (shadowOf(armed.operation).isBroadcast()) {
                // Any other broadcast is the alarm: its request code is the alarm's id and its
                // trigger is the time the scheduler computes for 6:15.
                assertEquals(on.getId(), shadowOf(armed.operation).getRequestCode());
                assertEquals(AlarmScheduler.calculateNextTime(6, 15, "2,3,4,5,6", false), armed.getTriggerAtMs());
            }
        }
    }

    @Test
    public void showsTheNextAlarmOrSnoozeUpdatesItAndStopsWhenNoneIsLeft() {
        AlarmClock weekdays = alarm(8, 15, "2,3,4,5,6", true);
        // snoozing's snooze time lies two minutes before this, so once it is added it becomes the
        // earliest entry.
        long next = AlarmScheduler.calculateNextTime(8, 15, "2,3,4,5,6", false);
        AlarmClock snoozing = alarm(9, 0, null, false);
        snoozing.setSnoozing(true);
        snoozing.setSnoozeTime(next - 2 * 60000L);
        // Disabled and one minute earlier, so it would be shown if disabled alarms were not
        // skipped.
        AlarmClock off = alarm(8, 14, "2,3,4,5,6", false);

        AlarmScheduler.updateNextAlarm(app, Arrays.asList(off, weekdays));
        Intent update = shadowOf(app).getNextStartedService();
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class, update);
        daemon.create().startCommand(0, 1);
        Notification notification = shadowOf(daemon.get()).getLastForegroundNotification();
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains(ShortDateFormatter.formatTime(next)));

        AlarmScheduler.updateNextAlarm(app, Arrays.asList(off, weekdays, snoozing));
        // The same controller is used, so this command updates the notification of the running
        // service under the same id, -1001.
        daemon.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        notification = shadowOf(daemon.get()).getLastForegroundNotification();
        assertEquals(-1001, shadowOf(daemon.get()).getLastForegroundNotificationId());
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT)
                .contains(ShortDateFormatter.formatTime(snoozing.getSnoozeTime())));
        assertFalse(shadowOf(daemon.get()).isStoppedBySelf());

        // Only the disabled alarm remains, so nothing is due and the service stops itself.
        AlarmScheduler.updateNextAlarm(app, Arrays.asList(off));
        daemon.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(shadowOf(daemon.get()).isStoppedBySelf());
    }
}
