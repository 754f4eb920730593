/*
 * Rings an alarm from a foreground service. Each start intent that is not an open request is kept
 * in lastIntent. With overlay permission, the service adds a one-pixel overlay window, starts
 * AlarmClockOntimeActivity and plays the sound. Without that permission, or when that path throws,
 * it posts a tappable foreground notification, plays the sound and sets App's nap flag. A later
 * intent carrying extra_open_alarm reuses the saved lastIntent to open the activity and stop the
 * service, and onDestroy clears the nap flag and takes down the overlay. playAlarmSound is public
 * and static and needs only a Context.
 */
package me.alvanor.loudalarmclock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.media.RingtonePlayer;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;

import logging.Logger;

public class AlarmOntimeService extends Service {
    /**
     * The most recent non-open start intent. The open branch and both ringing paths read the alarm
     * and nap count from it, so it must be set before they run. It stays null until such an intent
     * arrives.
     */
    private Intent lastIntent;
    // The overlay window added for the ringing alarm, removed with the next one or at destroy.
    private View overlayView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        // Enters the foreground at once with a notification that has no tap action yet. A ringing
        // intent later replaces it under the same id with one that opens the alarm screen.
        showForegroundNotification(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Clearing the flag here undoes the App.setNap(true) set by the fallback ringing paths
        // once the service ends.
        App.setNap(false);
        removeOverlay();
    }

    /**
     * Removes the tracked overlay window if there is one and forgets it, so a second call does
     * nothing.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
            overlayView = null;
        }
    }


    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        if (intent != null) {
            if (intent.getBooleanExtra("extra_open_alarm", false)) {
                // An open request that arrives before any alarm has rung has nothing to show, so
                // it returns without starting the activity or stopping.
                if (this.lastIntent == null) {
                    return super.onStartCommand(intent, 1, startId);
                }
                Intent activityIntent = new Intent(this, AlarmClockOntimeActivity.class);
                AlarmClock alarmClock = lastIntent.getParcelableExtra("alarm_clock");
                Logger.debug("alarmClock: " + alarmClock);

                int napTimesRan = lastIntent.getIntExtra("nap_ran_times", 0);
                Logger.debug("napTimesRan: " + napTimesRan);
                activityIntent.putExtra("alarm_clock", alarmClock);
                // The nap count is copied only when it is non-zero, so on a first ring the
                // activity intent carries no nap_ran_times extra at all.
                if (lastIntent.getIntExtra("nap_ran_times", 0) != 0) {
                    activityIntent.putExtra("nap_ran_times", napTimesRan);
                }
                activityIntent.putExtra("prompt_open_floating_window", true);
                // NEW_TASK is required because a Service is not an Activity context. CLEAR_TOP
                // drops any activities stacked above an existing alarm screen in its task.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityIntent);
                showForegroundNotification(lastIntent);
                stopSelf();
            } else {
                // Any non-open intent becomes lastIntent, a stop request included.
                this.lastIntent = intent;
                if (intent.getBooleanExtra("extra_stop", false)) {
                    stopSelf();
                } else {
                    try {
                        // Any exception thrown on the overlay path falls back to the notification
                        // path, with the nap flag set.
                        launchAlarmWithOverlay();
                    } catch (Exception e) {
                        handleAlarmIntent(lastIntent);
                        App.setNap(true);
                    }
                }
            }
        }
        // The base Service implementation returns START_STICKY. After a kill, the system may
        // recreate the service and call this with a null intent, which the null check above skips.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Builds the alarm notification and posts it with startForeground. With a null intent it has
     * no tap action. Otherwise, tapping opens AlarmClockOntimeActivity with the intent's alarm,
     * its nap count when non-zero, and the floating-window prompt flag.
     */
    private void showForegroundNotification(Intent intent) {
        // Creating a channel whose id already exists leaves its first importance in place, so
        // repeating this on every call does not change an existing channel.
        NotificationChannel chan = new NotificationChannel("me.alvanor.loudalarmclock", "Alarm Clock", NotificationManager.IMPORTANCE_LOW);
        chan.enableVibration(false);
        chan.enableLights(false);
        chan.setShowBadge(true);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(chan);
        }
        Notification notification = new Notification.Builder(getApplicationContext(), "me.alvanor.loudalarmclock")
                .setChannelId("me.alvanor.loudalarmclock")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_alarming_foreground_text))
                .setSmallIcon(2131689482)
                .build();
        if (intent != null) {
            Intent openIntent = new Intent(getApplicationContext(), AlarmClockOntimeActivity.class);
            AlarmClock alarmClock = intent.getParcelableExtra("alarm_clock");
            Logger.debug("alarmClock: " + alarmClock);

            int napTimesRan = intent.getIntExtra("nap_ran_times", 0);
            Logger.debug("napTimesRan: " + napTimesRan);
            openIntent.putExtra("alarm_clock", alarmClock);
            if (intent.getIntExtra("nap_ran_times", 0) != 0) {
                openIntent.putExtra("nap_ran_times", napTimesRan);
            }
            openIntent.putExtra("prompt_open_floating_window", true);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // From API 31 a PendingIntent must state its mutability. Request code 0 means every
            // call targets the same PendingIntent slot.
            // FLAG_UPDATE_CURRENT puts this alarm's extras in that slot.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, openIntent, flag);
        }
        // The fixed id -1002 means each call replaces the one foreground notification instead of
        // adding another.
        startForeground(-1002, notification);
    }

    /**
     * Ringing without an overlay: posts the tappable notification, plays the alarm's sound, then
     * cancels any notification whose id equals the alarm's id. With a null alarm, the default
     * ringtone plays and the cancel is skipped.
     */
    private void handleAlarmIntent(Intent intent) {
        showForegroundNotification(intent);
        AlarmClock alarmClock = intent.getParcelableExtra("alarm_clock");
        playAlarmSound(this, alarmClock);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && alarmClock != null) {
            notificationManager.cancel(alarmClock.getId());
        }
    }

    @SuppressLint({"NewApi"})
    private void launchAlarmWithOverlay() {
        // Only when drawing over other apps is allowed does this path add a window and start the
        // activity directly. Otherwise it takes the notification path and sets the nap flag, as
        // the exception fallback in onStartCommand does.
        if (Settings.canDrawOverlays(this)) {
            Logger.debug("get WindowManager:");
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            View view = LayoutInflater.from(this).inflate(R.layout.floating_layout, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // A 1x1 translucent window at the top-left corner. FLAG_NOT_FOCUSABLE keeps key input
            // focus away from it, so the app underneath still receives key events.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = 1;
            params.height = 1;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 0;
            // Any overlay left from an earlier ring is removed first, so at most one stays
            // attached and overlayView names it.
            removeOverlay();
            windowManager.addView(view, params);
            overlayView = view;
            Intent activityIntent = new Intent(getApplicationContext(), AlarmClockOntimeActivity.class);
            // onStartCommand sets lastIntent before calling this method, so it is non-null here.
            AlarmClock alarmClock = this.lastIntent.getParcelableExtra("alarm_clock");
            Logger.debug("alarmClock: "+alarmClock);
            int napTimesRan = this.lastIntent.getIntExtra("nap_ran_times", 0);
            Logger.debug("napTimesRan: "+napTimesRan);
            activityIntent.putExtra("alarm_clock", alarmClock);
            if (this.lastIntent.getIntExtra("nap_ran_times", 0) != 0) {
                activityIntent.putExtra("nap_ran_times", napTimesRan);
            }
            // Unlike the notification and open paths, this intent carries no
            // prompt_open_floating_window extra.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityIntent);
            playAlarmSound(this, alarmClock);
        } else {
            handleAlarmIntent(this.lastIntent);
            App.setNap(true);
        }
    }

    /**
     * Records a volume with App, sets the music stream level for the alarm, then picks a player
     * from the ring URL. voice_sound plays the voice by ring name. raw_42 passes resource id 42
     * taken from substring(4). no_ring_url stops playback and vibrates only if asked. An empty URL
     * or default_ring_url plays a random sound. Any other value goes to playFile. A raw_ suffix
     * that is not a decimal integer makes parseInt throw NumberFormatException.
     */
    public static void playAlarmSound(Context context, AlarmClock alarmClock) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // With ramping on, App keeps its own stored volume. Otherwise, the current music stream
        // level is stored before the alarm's level overwrites it below.
        if (App.isVolumeRamping()) {
            App.setVolume(App.getVolume());
        } else {
            App.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

        if (alarmClock != null) {
            // Fading alarms hand volume control to App.applyAlarmVolume, while others jump
            // straight to their saved level. If setStreamVolume throws, the failure is only
            // printed and the sound still plays.
            if (alarmClock.isFadeVolume()) {
                App.applyAlarmVolume(alarmClock, audioManager);
            } else {
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("ringUrl: " + alarmClock.getRingUrl());
            if (!"default_ring_url".equals(alarmClock.getRingUrl()) && !TextUtils.isEmpty(alarmClock.getRingUrl())) {
                if ("voice_sound".equals(alarmClock.getRingUrl())) {
                    RingtonePlayer.playVoiceD(alarmClock.getRingName(), true, alarmClock.isVibrate());
                } else if (!TextUtils.isEmpty(alarmClock.getRingUrl()) && alarmClock.getRingUrl().startsWith("raw_")) {
                    if (alarmClock.isVibrate()) {
                        RingtonePlayer.getInstance(context).playResource(alarmClock.getRingName(), Integer.parseInt(alarmClock.getRingUrl().substring(4)), true, true);
                    } else {
                        RingtonePlayer.getInstance(context).playResource(alarmClock.getRingName(), Integer.parseInt(alarmClock.getRingUrl().substring(4)), true, false);
                    }
                } else if ("no_ring_url".equals(alarmClock.getRingUrl())) {
                    if (alarmClock.isVibrate()) {
                        RingtonePlayer.getInstance(context).stopPlayback();
                        RingtonePlayer.getInstance(context).startVibration();
                    } else {
                        RingtonePlayer.getInstance(context).stopPlayback();
                    }
                } else if (alarmClock.isVibrate()) {
                    RingtonePlayer.getInstance(context).playFile(alarmClock.getRingUrl(), true, true);
                } else {
                    RingtonePlayer.getInstance(context).playFile(alarmClock.getRingUrl(), true, false);
                }
            } else {
                RingtonePlayer.playRandomSound(true, alarmClock.isVibrate());
            }
        } else {
            // With no alarm, the bundled default ringtone plays, with the fourth argument true as
            // in the vibrate branches above.
            RingtonePlayer.getInstance(context).playResource(null, R.raw.ringtone_default, true, true);
        }
    }
}
