/*
 * Keeps alarms alive across restarts and shows the next alarm in a foreground notification.
 * onCreate restores every enabled alarm and any pending countdown on a new thread, then asks
 * ServiceWatchdog to watch this class. Start intents drive the notification. An extra_update with
 * a non-zero extra_latest_alarm_time shows or refreshes it, while extra_stop, a zero time or any
 * exception stops the service.
 */
package me.alvanor.loudalarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.media.AlarmScheduler;
import app.media.ShortDateFormatter;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;

import keepalive.ServiceWatchdog;

import app.data.AlarmRepository;

import logging.Logger;

public class DaemonService extends Service {
    /**
     * Reschedules each stored alarm that is switched on and leaves the rest untouched, then
     * restores the countdown from shared preferences.
     */
    private void restoreAlarmsAndCountdown() {
        for (AlarmClock clock : AlarmRepository.getInstance().loadAll()) {
            if (clock.isOnOff()) {
                AlarmScheduler.scheduleAlarm(this, clock);
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
        // The countdown is stored as an end point on the SystemClock.elapsedRealtime clock. Zero
        // means none was saved, and is_stop set to true skips it.
        long countdownTime = sharedPreferences.getLong("countdown_time", 0);
        boolean countdownStopped = sharedPreferences.getBoolean("is_stop", false);

        if (countdownTime != 0 && !countdownStopped) {
            // Subtracting the current elapsed time leaves milliseconds remaining. For example, a
            // stored 5,000,000 at elapsed 3,200,000 leaves 1,800,000 ms, or 30 minutes, so it is
            // rescheduled. A remainder of 3,600,000 ms gives exactly 60 minutes and is dropped, as
            // is any remainder at or below zero.
            countdownTime -= SystemClock.elapsedRealtime();
            if (countdownTime > 0 && (countdownTime / 1000) / 60 < 60) {
                AlarmScheduler.scheduleCountdown(this, countdownTime);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        try {
            // Restoring runs on its own thread, so this try catches only failures to start that
            // thread and failures from the watchdog call. An exception inside the restore thread
            // never reaches it.
            runRestoreInBackground();
            ServiceWatchdog.schedule(this, DaemonService.class, 60);
        } catch (Exception exception) {
            Logger.error(exception.toString());
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        try {
            if (intent != null) {
                // When an intent carries both extras, stop takes priority over update.
                if (intent.getBooleanExtra("extra_stop", false)) {
                    stopSelf();
                } else if (intent.getBooleanExtra("extra_update", false)) {
                    long latestAlarmTime = intent.getLongExtra("extra_latest_alarm_time", 0);
                    // A zero time means there is no next alarm to show, so the service stops
                    // instead of posting a notification.
                    if (latestAlarmTime != 0) {
                        showDaemonNotification(latestAlarmTime);
                    } else {
                        stopSelf();
                    }
                }
            }
        } catch (Exception exception) {
            Logger.error(exception.toString());
            stopSelf();
        }
        // Returns the base sticky start mode. A null intent from a system restart skips both
        // branches, so no notification is posted for it.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Posts or refreshes the foreground notification showing the next alarm's time and the time
     * left until it, with a tap that opens MainActivity. Both branches use id -1001, so each
     * update replaces the previous one.
     */
    private void showDaemonNotification(long latestAlarmTime) {
        // Before Android O there are no channels, so NotificationCompat builds without one and the
        // PendingIntent gets no flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent appIntent = new Intent(getApplicationContext(), MainActivity.class);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent appPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, appIntent, 0);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            startForeground(-1001,
                    new NotificationCompat.Builder(getApplicationContext())
                            .setContentIntent(appPendingIntent)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.notification_daemon_text,
                                    ShortDateFormatter.formatTime(latestAlarmTime),
                                    AlarmScheduler.formatRemaining(latestAlarmTime)))
                            .setSmallIcon(2131689482)
                            .setLargeIcon(largeIcon)
                            .build());
        } else {
            // Same channel id as the ringing notification in AlarmOntimeService. Recreating an
            // existing channel keeps its first importance.
            NotificationChannel chan = new NotificationChannel("me.alvanor.loudalarmclock", "Alarm Clock", NotificationManager.IMPORTANCE_LOW);
            chan.enableVibration(false);
            chan.enableLights(false);
            chan.setShowBadge(true);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(chan);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Notification notification = new Notification.Builder(getApplicationContext(), "me.alvanor.loudalarmclock")
                    .setChannelId("me.alvanor.loudalarmclock")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_daemon_text,
                            ShortDateFormatter.formatTime(latestAlarmTime),
                            AlarmScheduler.formatRemaining(latestAlarmTime)))
                    .setSmallIcon(2131689482)
                    .setLargeIcon(largeIcon)
                    .build();

            {
                Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of
                // stacking a new copy above it.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // From API 31 a PendingIntent must declare its mutability, and earlier versions
                // get no flags.
                int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, flag);
            }
            startForeground(-1001, notification);

        }
    }

    private void runRestoreInBackground() {
        // Repository reads and scheduling run off the main thread, and onCreate does not wait for
        // them to finish.
        new Thread(() -> restoreAlarmsAndCountdown()).start();
    }
}
