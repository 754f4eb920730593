/*
 * Checks App's static volume ramp and ad unit choice against Robolectric's AudioManager, moving
 * time forward by idling the main looper for set seconds. Both tests change static App state, so
 * tearDown turns ramping off and puts the ad rate back to 50 for the next test.
 */
package me.alvanor.loudalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.alvanor.loudalarmclock.bean.AlarmClock;

/** App's volume ramp and ad unit pick. */
@RunWith(RobolectricTestRunner.class)
public class AppVolumeTest {
    private final AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

    @After
    public void tearDown() {
        App.setVolumeRamping(false);
        App.setAdRate(50);
    }

    @Test
    public void volumeAboveOneRampsFromOneEverySixSecondsUpToTheAlarmVolume() {
        AlarmClock alarm = new AlarmClock();
        alarm.setVolume(3);
        App.applyAlarmVolume(alarm, audio);
        assertTrue(App.isVolumeRamping());
        // A ramp to 3: the volume is 1 at once, 2 after six seconds and 3 after twelve, then it
        // holds at 3.
        assertVolumeAfter(0, 1);
        assertVolumeAfter(6, 2);
        assertVolumeAfter(6, 3);
        assertVolumeAfter(12, 3);

        // A new ramp starts again from 1 and the earlier ramp's pending tick is dropped.
        alarm.setVolume(5);
        App.applyAlarmVolume(alarm, audio);
        // Trace: apply at t=0 gives 1; at t=3 apply again, which restarts at 1. At t=6 the first
        // ramp's tick would have given 2, but the volume is still 1. At t=9, six seconds after the
        // restart, it is 2.
        assertVolumeAfter(0, 1);
        assertVolumeAfter(3, 1);
        App.applyAlarmVolume(alarm, audio);
        assertVolumeAfter(0, 1);
        assertVolumeAfter(3, 1);
        assertVolumeAfter(3, 2);

        // Turning ramping off stops it.
        App.setVolumeRamping(false);
        // Two more six-second ticks from t=9 would reach 4 if ramping were still on; the volume
        // stays at 2.
        assertVolumeAfter(12, 2);

        // A volume of 1 or less is set at once, without a ramp.
        alarm.setVolume(0);
        App.applyAlarmVolume(alarm, audio);
        assertFalse(App.isVolumeRamping());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void adRateIsThePercentageOfPicksOfTheSecondUnit() {
        // At rate 0, each of 300 picks must keep the first pick's sdkKey with isUseKakuAd false.
        // At rate 100, each pick must use a different key with isUseKakuAd true.
        App.setAdRate(0);
        App.pickAdUnit();
        String first = App.sdkKey;
        for (int i = 0; i < 300; i++) {
            App.pickAdUnit();
            assertFalse(App.isUseKakuAd());
            assertEquals(first, App.sdkKey);
        }
        App.setAdRate(100);
        for (int i = 0; i < 300; i++) {
            App.pickAdUnit();
            assertTrue(App.isUseKakuAd());
            assertNotEquals(first, App.sdkKey);
        }
    }

    /**
     * Idling for the span runs every tick that falls due in it. With seconds 0, only what is due
     * now runs.
     */
    private void assertVolumeAfter(int seconds, int volume) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
