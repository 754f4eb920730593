/*
 * Application subclass that, on creation, stores a static Context, logs every activity lifecycle
 * step, initializes logging and LitePal, and registers the alarm and timer broadcast receivers.
 * Unless the user is marked as upgraded, it also reads an ad rate from Firebase Remote Config and
 * picks one of two ad keys. It holds process-wide static state that other classes read and write
 * through getters and setters: alarm playback flags, a volume value and the ad choice.
 * applyAlarmVolume either sets the music stream volume at once or starts a Handler loop that
 * raises it one step every six seconds up to the alarm's volume; setVolumeRamping(false) stops
 * that loop.
 */
package me.alvanor.loudalarmclock;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import app.media.LogUtil;
import app.media.PrefsHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Random;

import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.broadcast.AlarmClockBroadcast;
import me.alvanor.loudalarmclock.broadcast.TimerBroadcast;

import org.litepal.LitePal;

import logging.Logger;

public class App extends MultiDexApplication {

    /**
     * Set to the Application in onCreate and null before that, so getContext only returns a usable
     * value once the app has been created.
     */
    private static Context context;

    /**
     * Target level for the ramp, copied from the alarm in applyAlarmVolume; the ramp stops once
     * volumeStep passes it.
     */
    private static int maxVolume;
    private static int volumeStep = 1; // start with 1 and increase by 1 each time
    private static int volume;
    /**
     * Chance out of 100 that pickAdUnit sets useKakuAd; a nonzero remote kaku_ad_rate replaces it.
     */
    private static long adRate = 50;
    public static boolean onTime;

    /**
     * pickAdUnit overwrites this with one of two fixed key strings.
     */
    public static String sdkKey =
            "PWQuwq1o_tS-tHOVcMP2dZw1NxndfZHSRUxsyegXIh7cWNfmGifMTpT3Ld1IZW8mHpxzpM1ocg5lU4ZO9WHRxS";

    private static boolean useKakuAd;
    private static boolean nap;
    private static boolean fadeVolume;
    private static boolean volumeRamping; // whether the volume ramp is running
    /**
     * Handler and runnable of the current ramp; startVolumeRamp replaces both, and
     * setVolumeRamping(false) clears both.
     */
    private static Handler handler;
    private static Runnable volumeRunnable;

    private FirebaseRemoteConfig remoteConfig;

    public static Context getContext() {
        return context;
    }

    public static int getVolume() {
        return volume;
    }

    public static long getAdRate() {
        return adRate;
    }

    /**
     * Logs each activity lifecycle callback as the activity's toString plus the callback name, at
     * error level under a fixed marker tag.
     */
    private void registerLifecycleLogger() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.logError("=========", activity + "  onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.logError("=========", activity + "  onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.logError("=========", activity + "  onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.logError("=========", activity + "  onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.logError("=========", activity + "  onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.logError("=========", activity + "  onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.logError("=========", activity + "  onActivityDestroyed");
            }
        });
    }

    /**
     * Users with "upgrade_user" skip remote config and the ad unit pick, so adRate stays 50 and
     * sdkKey keeps its initial value.
     */
    private void setupAds() {
        boolean upgradeUser = PrefsHelper.getBoolean("upgrade_user", false);
        if (upgradeUser) return;
        // Runs before pickAdUnit because pickAdUnit reads the adRate that this call may update.
        initRemoteConfig();
        pickAdUnit();
    }

    private static void startVolumeRamp(final AudioManager audioManager) {
        // new Handler() binds to the calling thread's Looper, so the thread that calls
        // applyAlarmVolume must have one, and the ramp steps run on that thread.
        handler = new Handler();
        volumeRunnable = (() -> rampVolumeStep(audioManager));
        // post runs the first step right away, which sets the volume to 1.
        handler.post(volumeRunnable);
    }

    public static boolean getOnTime() {
        return onTime;
    }

    public static boolean isVolumeRamping() {
        return volumeRamping;
    }

    public static boolean isUseKakuAd() {
        return useKakuAd;
    }

    public static boolean isNap() {
        return nap;
    }

    public static boolean isFadeVolume() {
        return fadeVolume;
    }

    /**
     * One ramp step sets the music stream to volumeStep, schedules itself again six seconds later,
     * then increments. With maxVolume 4, the volume goes 1, 2, 3, 4 at 0, 6, 12 and 18 seconds,
     * and the run at 24 seconds returns because volumeStep is 5. The volumeRamping check makes a
     * step that is already queued end without effect once ramping is turned off.
     */
    private static void rampVolumeStep(AudioManager audioManager) {
        try {
            if (!volumeRamping) return;
            if (volumeStep > maxVolume) return;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStep, 0);
            handler.postDelayed(volumeRunnable, 1000 * 6);
            volumeStep++;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void registerReceivers() {
        // register receivers
        IntentFilter ontimeFilter = new IntentFilter("me.alvanor.loudalarmclock.ontime");
        // API 33 and up takes an export flag; RECEIVER_NOT_EXPORTED makes the receiver accept
        // broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new AlarmClockBroadcast(), ontimeFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new AlarmClockBroadcast(), ontimeFilter);
        }
        IntentFilter timerFilter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            timerFilter = new IntentFilter("me.alvanor.loudalarmclock.timer.ontime");
            registerReceiver(new TimerBroadcast(), timerFilter, RECEIVER_NOT_EXPORTED);
        }
    }

    public static void setVolume(int volume) {
        App.volume = volume;
    }

    public static void setOnTime(boolean onTime) {
        App.onTime = onTime;
    }

    public static void setAdRate(long adRate) {
        App.adRate = adRate;
    }

    /**
     * Turning ramping off also removes the pending step and drops the handler and runnable.
     * Turning it on only sets the flag and starts no ramp.
     */
    public static void setVolumeRamping(boolean volumeRamping) {
        App.volumeRamping = volumeRamping;
        // stop handler
        if (!volumeRamping) {
            try {
                if (handler != null) {
                    handler.removeCallbacks(volumeRunnable);
                    handler = null;
                    volumeRunnable = null;
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public static void setNap(boolean appNap) {
        App.nap = appNap;
    }

    public static void setFadeVolume(boolean fade) {
        App.fadeVolume = fade;
    }

    /**
     * A volume above 1 is reached by ramping up from 1; a volume of 1 or less is set on the music
     * stream directly. Example: volume 7 gives steps 1 through 7 over 36 seconds, while volume 1
     * is applied at once.
     */
    public static void applyAlarmVolume(AlarmClock alarmClock, AudioManager audioManager) {
        volumeRamping = false;
        final int alarmVolume = alarmClock.getVolume();
        if (alarmVolume > 1) {
            // ramp volume after a period of time
            try {
                // Cancels a step still queued from an earlier ramp; startVolumeRamp then replaces
                // the handler itself.
                if (handler != null) {
                    handler.removeCallbacks(volumeRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            volumeRamping = true;
            // Restarts at step 1 even if an earlier ramp had climbed further.
            volumeStep = 1;
            maxVolume = alarmVolume;
            startVolumeRamp(audioManager);
        } else {
            // apply alarm volume
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pickAdUnit() {
        // nextInt(100) yields 0 to 99, so useKakuAd becomes true with a chance of adRate percent.
        // adRate 50 picks it for draws 0 to 49; adRate 0 never picks it; 100 or more always does.
        int random = new Random().nextInt(100);
        Logger.debug("random: " + random);
        Logger.info("mKakuAdRate: " + adRate);
        if (random >= adRate) {
            Logger.info("used jason banner adunit");
            useKakuAd = false;
            sdkKey =
                    "PWQuwq1o_tS-tHOVcMP2dZw1NxndfZHSRUxsyegXIh7cWNfmGifMTpT3Ld1IZW8mHpxzpM1ocg5lU4ZO9WHRxS";
        } else {
            Logger.info("used kaku banner adunit");
            useKakuAd = true;
            sdkKey =
                    "G2UaXLCr08cidTZ2LMiON4DfRbgw_pNTyfR3oAySSOsvuXvpwTOnRbe5J5iMTTFiJ5-PEhgraX_Ail4hieuAP4";
        }
    }

    public void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // The minimum fetch interval is 3600 seconds, so fetched values are reused for up to
            // an hour.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // A kaku_ad_rate of 0 leaves adRate at its current value. Any exception is printed,
            // and adRate is kept.
            if (remoteConfig.getLong("kaku_ad_rate") != 0) {
                adRate = remoteConfig.getLong("kaku_ad_rate");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the calls that follow, so code they reach can use getContext.
        context = this;

        registerLifecycleLogger();

        Logger.init(false, getPackageName());
        Logger.release();

        LitePal.initialize(this);
        registerReceivers();
        setupAds();
    }
}
