/*
 * Follows a countdown from arming to stop under Robolectric. AlarmScheduler arms an elapsed-clock
 * alarm, and firing it runs the receiver that starts TimerOntimeService. That service goes
 * foreground, raises the music volume, plays the timer sound and opens TimerOnTimeActivity. The
 * second test opens that screen on its own with an extra and checks that it rings the same way. In
 * both tests, the stop button releases the player and puts back the volume found before ringing.
 */
package me.alvanor.loudalarmclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.TimerOnTimeActivity;

/**
 * Job 13: the countdown broadcast starts the timer service, which rings and opens the timer
 * screen; its stop button ends the ring and puts the volume back.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private Application app;
    private AudioManager audio;
    /**
     * Shadows of every MediaPlayer created, filled by the create listener set in setUp; the last
     * one is the player under test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Every data source reports 60 000 ms of audio and no preparation delay, so
        // ShadowMediaPlayer can prepare and start the ring sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The timer ring is given as "raw_" plus a bundled sound's resource id, which is played as
        // that raw resource, as the source id check below shows.
        PrefsHelper.putString("ring_url_timer", "raw_" + R.raw.energy_sound_1);
    }

    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    @Test
    public void countdownEndRingsOpensTheScreenAndStopRestoresTheVolume() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // 90 000 ms ahead on the elapsed clock, matching the trigger asserted next.
        AlarmScheduler.scheduleCountdown(app, 90000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 90000, armed.getTriggerAtMs());
        alarms.fireAlarm(armed);
        // Idling runs the receiver the fired alarm reached.
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TimerOntimeService.class.getName(), start.getComponent().getClassName());
        // Robolectric also delivers the broadcast to the receiver App registers; a device does not.
        shadowOf(app).clearStartedServices();
        ServiceController<TimerOntimeService> service = Robolectric.buildService(TimerOntimeService.class, start);
        service.create().startCommand(0, 1);
        assertEquals(-1003, shadowOf(service.get()).getLastForegroundNotificationId());
        // The volume of 4 set above was raised to 6 while ringing.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.energy_sound_1, lastPlayer().getSourceResId());
        assertEquals(State.STARTED, lastPlayer().getState());

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(TimerOnTimeActivity.class.getName(), screen.getComponent().getClassName());
        TimerOnTimeActivity activity = Robolectric.buildActivity(TimerOnTimeActivity.class, screen).setup().get();
        // The service intent started during the screen's setup is delivered to the running
        // service, after which it has stopped itself.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        activity.findViewById(R.id.button_stop_timer).performClick();
        // END is the state of a released player; the volume goes back to the 4 set before the
        // countdown, and the screen finishes.
        assertEquals(State.END, lastPlayer().getState());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOpenedByItselfRingsAndPutsBackTheVolumeItFound() {
        // 3 rather than 4, so the restore below shows the screen puts back the level it found, not
        // a fixed one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // With extra_open_alarm, the screen starts ringing by itself during setup.
        Intent open = new Intent(app, TimerOnTimeActivity.class).putExtra("extra_open_alarm", true);
        TimerOnTimeActivity activity = Robolectric.buildActivity(TimerOnTimeActivity.class, open).setup().get();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.energy_sound_1, lastPlayer().getSourceResId());
        assertEquals(State.STARTED, lastPlayer().getState());

        activity.findViewById(R.id.button_stop_timer).performClick();
        assertEquals(State.END, lastPlayer().getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
