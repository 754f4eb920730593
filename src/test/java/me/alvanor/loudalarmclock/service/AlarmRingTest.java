/*
 * Robolectric tests for an alarm going off and what follows it. A scheduled alarm is fired through
 * the shadow AlarmManager; AlarmOntimeService is then built by hand from the service intent the
 * broadcast started, and it plays the ring, sets the volume and either adds an overlay window or
 * posts a foreground notification, depending on the overlay permission. ringingScreen builds the
 * ringing screen directly so dismiss and snooze can be tested on their own. Every MediaPlayer
 * created is recorded through a ShadowMediaPlayer listener, and lastPlayer reads the newest.
 * Snoozes are armed under the negated alarm id and cancelled through the snooze notification.
 */
package me.alvanor.loudalarmclock.service;

import static me.alvanor.loudalarmclock.TestSupport.armed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockNapNotificationActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.TodayActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.broadcast.AlarmClockBroadcast;

/**
 * Jobs 9-11: an alarm going off (broadcast, service, sound, volume, ringing screen), the ringing
 * screen's dismiss and snooze, and the snooze notification that cancels the snooze.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private Application app;
    private AudioManager audio;
    private ShadowAlarmManager alarms;
    /**
     * Filled by the create listener in setUp, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Every media source reports a 60000 ms duration and no preparation delay; the 61 s idle
        // in eachKindOfRingPlaysItsSound depends on this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // App keeps this as static state, so it is set before every test.
        App.setVolumeRamping(false);
    }

    /**
     * Every alarm from here is 7:30, volume 9, with two 5-minute snoozes, switched on. A null
     * weeks makes it a one-time alarm, and saving gives it an id.
     */
    private static AlarmClock savedAlarm(String weeks, String ringUrl) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setWeeks(weeks);
        alarm.setTag("Work");
        alarm.setRingName("Obama");
        alarm.setRingUrl(ringUrl);
        alarm.setVolume(9);
        alarm.setNap(true);
        alarm.setNapTimes(2);
        alarm.setNapInterval(5);
        alarm.setOnOff(true);
        AlarmRepository.getInstance().save(alarm);
        return alarm;
    }

    private static AlarmClock stored(int id) {
        for (AlarmClock alarm : AlarmRepository.getInstance().loadAll()) {
            if (alarm.getId() == id) {
                return alarm;
            }
        }
        // Returns null when no stored alarm has the id.
        return null;
    }

    private ShadowMediaPlayer lastPlayer() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        // Reading the queue consumes it, so a later call sees only activities started after this
        // one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private AlarmClockOntimeActivity ringingScreen(AlarmClock alarm, int napRanTimes) {
        Intent intent = new Intent(app, AlarmClockOntimeActivity.class)
                .putExtra("alarm_clock", alarm).putExtra("nap_ran_times", napRanTimes);
        AlarmClockOntimeActivity activity = Robolectric.buildActivity(AlarmClockOntimeActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains activities started while the screen was set up, so the assertions after a click
        // see only what that click started.
        startedActivities();
        return activity;
    }

    @Test
    public void alarmGoingOffPlaysItsRingAtItsVolumeAndOpensTheRingingScreen() {
        AlarmClock alarm = savedAlarm("2,3,4,5,6", "raw_" + R.raw.flower);
        // Set below the alarm's volume so the test can show the service raising it to 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        AlarmScheduler.scheduleAlarm(app, alarm);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AlarmOntimeService.class.getName(), start.getComponent().getClassName());
        // Allowed before the service starts, so the overlay path is taken rather than the
        // notification.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<AlarmOntimeService> service =
                Robolectric.buildService(AlarmOntimeService.class, start).create().startCommand(0, 1);

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(alarm.getId(), ((AlarmClock) screen.getParcelableExtra("alarm_clock")).getId());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.flower, lastPlayer().getSourceResId());
        assertEquals(State.STARTED, lastPlayer().getState());

        // The overlay window goes with the service; a second alarm does not add another.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        // A second start with startId 2, while the first alarm still rings, must reuse the one
        // overlay window.
        service.withIntent(start).startCommand(0, 2);
        assertEquals(1, windows.getViews().size());
        service.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheAlarmPlaysAndItsNotificationOpensTheRingingScreen() {
        AlarmClock alarm = savedAlarm(null, "raw_" + R.raw.flower);
        // Without the permission, the service falls back to a foreground notification whose
        // content intent opens the ringing screen.
        ShadowSettings.setCanDrawOverlays(false);
        Intent start = new Intent(app, AlarmOntimeService.class).putExtra("alarm_clock", alarm);
        AlarmOntimeService service = Robolectric.buildService(AlarmOntimeService.class, start)
                .create().startCommand(0, 1).get();

        assertEquals(State.STARTED, lastPlayer().getState());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmClockOntimeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(alarm.getId(), ((AlarmClock) open.getParcelableExtra("alarm_clock")).getId());

        // A second alarm going off meanwhile: the notification now opens that one.
        AlarmClock second = savedAlarm(null, "raw_" + R.raw.flower);
        // Called directly on the running service to mimic a second alarm arriving while the first
        // rings.
        service.onStartCommand(new Intent(app, AlarmOntimeService.class).putExtra("alarm_clock", second), 0, 2);
        open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(second.getId(), ((AlarmClock) open.getParcelableExtra("alarm_clock")).getId());
    }

    @Test
    public void eachKindOfRingPlaysItsSound() {
        AlarmClock alarm = savedAlarm(null, "default_ring_url");
        // The default ring picks from this stored JSON list; with a single entry, the choice is
        // fixed.
        PrefsHelper.putString("random_sound", "[\"morning_sound_2\"]");
        AlarmOntimeService.playAlarmSound(app, alarm);
        assertEquals(R.raw.morning_sound_2, lastPlayer().getSourceResId());

        alarm.setRingUrl("voice_sound");
        AlarmOntimeService.playAlarmSound(app, alarm);
        assertEquals(R.raw.obama_voice, lastPlayer().getSourceResId());
        assertEquals(State.STARTED, lastPlayer().getState());

        alarm.setRingUrl("/sdcard/Music/wake.mp3");
        AlarmOntimeService.playAlarmSound(app, alarm);
        // Drains the main looper so work the player posted for a file source runs before its state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("/sdcard/Music/wake.mp3"), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());

        alarm.setRingUrl("no_ring_url");
        alarm.setVibrate(true);
        AlarmOntimeService.playAlarmSound(app, alarm);
        // No ring means the player ends up released instead of playing.
        assertEquals(State.END, lastPlayer().getState());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // A repeat index of 0 makes the vibration pattern loop from its start until it is
        // cancelled.
        assertEquals(0, vibrator.getRepeat());

        // A sound played once with vibration ends its vibration when it ends.
        RingtonePlayer.getInstance(app).playResource(null, R.raw.flower, false, true);
        assertTrue(vibrator.isVibrating());
        // 61 s passes the 60000 ms duration given to every source, so the sound completes and
        // takes its vibration with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void fadingVolumeRampsUpToTheAlarmVolume() {
        AlarmClock alarm = savedAlarm(null, "raw_" + R.raw.flower);
        alarm.setVolume(3);
        alarm.setFadeVolume(true);
        // The music stream starts at 8 so the saved previous volume can be checked afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        AlarmOntimeService.playAlarmSound(app, alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Fading starts the stream at 1, not at the alarm volume of 3.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The music volume found before the alarm is kept for the ringing screen to put back.
        assertEquals(8, App.getVolume());
    }

    @Test
    public void dismissTurnsAOneTimeAlarmOffAndRearmsARepeatingOne() {
        AlarmClock once = savedAlarm(null, "raw_" + R.raw.flower);
        // No snoozes used yet.
        AlarmClockOntimeActivity activity = ringingScreen(once, 0);
        activity.findViewById(R.id.ontime_dismiss_btn).performClick();
        assertFalse(stored(once.getId()).isOnOff());
        // Dismissing a one-time alarm opens TodayActivity while this pref is left at its default.
        assertTrue(startedActivities().contains(TodayActivity.class.getName()));
        assertTrue(activity.isFinishing());

        // Turning this pref off keeps the dismiss below from opening TodayActivity.
        PrefsHelper.putBoolean("tadays_weather", false);
        AlarmClock weekdays = savedAlarm("2,3,4,5,6", "raw_" + R.raw.flower);
        // Skip is set, yet dismiss still leaves the repeating alarm on and armed for its next
        // weekday at 7:30.
        weekdays.setSkip(true);
        activity = ringingScreen(weekdays, 0);
        activity.findViewById(R.id.ontime_dismiss_btn).performClick();
        assertTrue(stored(weekdays.getId()).isOnOff());
        ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmScheduler.calculateNextTime(7, 30, "2,3,4,5,6", false), armed.getTriggerAtMs());
        // The rearmed entry uses the alarm's own id, which sets it apart from a snooze.
        assertEquals(weekdays.getId(), shadowOf(armed.operation).getRequestCode());
        assertFalse(startedActivities().contains(TodayActivity.class.getName()));
    }

    @Test
    public void snoozeIsArmedStoredAndNotifiedAndTheNotificationCancelsIt() {
        AlarmClock alarm = savedAlarm(null, "raw_" + R.raw.flower);
        // Starts with one of the alarm's two snoozes already used.
        AlarmClockOntimeActivity activity = ringingScreen(alarm, 1);
        // before and after bracket the click, because the snooze time comes from the clock during
        // it.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.ontime_snooze_btn).performClick();
        long after = System.currentTimeMillis();

        ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        // The snooze is armed under the negated alarm id, so it never replaces or cancels the
        // alarm's own entry.
        assertEquals(-alarm.getId(), shadowOf(armed.operation).getRequestCode());
        // The trigger must fall 5 minutes, the alarm's nap interval, after the click.
        assertTrue(armed.getTriggerAtMs() >= before + 5 * 60000L && armed.getTriggerAtMs() <= after + 5 * 60000L);
        // The snooze carries the used count plus one: 1 becomes 2.
        assertEquals(2, shadowOf(armed.operation).getSavedIntent().getIntExtra("nap_ran_times", 0));
        assertTrue(stored(alarm.getId()).isSnoozing());
        assertEquals(armed.getTriggerAtMs(), stored(alarm.getId()).getSnoozeTime());
        assertTrue(activity.isFinishing());

        // The snooze going off brings the screen back without a snooze: both of the alarm's two are used.
        shadowOf(app).clearStartedServices();
        // Delivers the snooze's saved intent to the receiver, as AlarmManager would when the
        // snooze goes off.
        new AlarmClockBroadcast().onReceive(app, shadowOf(armed.operation).getSavedIntent());
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(AlarmOntimeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent again = shadowOf(app).getNextStartedActivity();
        View snooze = Robolectric.buildActivity(AlarmClockOntimeActivity.class, again).setup().get()
                .findViewById(R.id.ontime_snooze_btn);
        assertEquals(View.GONE, snooze.getVisibility());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The snooze notification is posted under the alarm's id.
        Notification notification = shadowOf(notifications).getNotification(alarm.getId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmClockNapNotificationActivity.class.getName(), tap.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        // Opening the notification's screen cancels the snooze: its AlarmManager entry and the
        // stored snoozing flag.
        Robolectric.buildActivity(AlarmClockNapNotificationActivity.class, tap).setup();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(stored(alarm.getId()).isSnoozing());
        // The one-time alarm was turned off by its snooze, so nothing is left due.
        assertFalse(stored(alarm.getId()).isOnOff());
        // It also starts the service with extra_stop set to true.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("extra_stop", false));

        // A repeating alarm's snooze leaves it armed for its next day as well.
        AlarmClock weekdays = savedAlarm("2,3,4,5,6", "raw_" + R.raw.flower);
        ringingScreen(weekdays, 0).findViewById(R.id.ontime_snooze_btn).performClick();
        assertEquals(AlarmScheduler.calculateNextTime(7, 30, "2,3,4,5,6", false),
                armed(weekdays.getId()).getTriggerAtMs());
        // Both entries are held: the alarm's own under its id and the snooze under the negated id.
        assertNotNull(armed(-weekdays.getId()));
    }
}
