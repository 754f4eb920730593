/*
 * Runs the timer ring as a foreground service and shows the timer screen. A start intent shows the
 * notification, saves the music volume, sets it to 6, starts the ring, posts the timer event and
 * opens TimerOnTimeActivity with the saved volume. A later intent with "extra_stop" removes the
 * notification and stops the service. Both paths return START_NOT_STICKY, so the system does not
 * restart the service after it is killed.
 */
package me.alvanor.loudalarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.IBinder;

import app.media.EventBusHolder;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.TimerOnTimeActivity;
import me.alvanor.loudalarmclock.bean.Event.TimerOnTimeEvent;

import logging.Logger;

/**
 * Started by TimerBroadcast from API 29 on: goes foreground, plays the timer ring and opens
 * TimerOnTimeActivity, which stops the sound and sends "extra_stop" to end this service.
 */
public class TimerOntimeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        // The stop request leaves the volume alone; putting it back is the activity's job.
        if (intent.getBooleanExtra("extra_stop", false)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Goes foreground before anything else, because a service started with
        // startForegroundService must call startForeground promptly.
        showForegroundNotification();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The activity puts this volume back when its stop button is pressed.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The old level must be read before this call; once the volume is overwritten, the value
        // to restore is gone.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        TimerOnTimeActivity.playTimerRing(this);
        // Posted only after the ring has started, so subscribers receive it while the sound is
        // playing.
        EventBusHolder.getInstance().post(new TimerOnTimeEvent());
        Intent activityIntent = new Intent(this, TimerOnTimeActivity.class);
        // The activity uses this extra to put back the volume that was in effect before the ring.
        activityIntent.putExtra("extra_current_volume", currentVolume);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
        // The service keeps running in the foreground until a stop intent arrives.
        return START_NOT_STICKY;
    }

    private void showForegroundNotification() {
        // Same channel as AlarmOntimeService and DaemonService.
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
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_timer_foreground_text))
                .setSmallIcon(R.mipmap.ic_notification)
                .build();
        // Declaring the media-playback type requires API 29, which this service already needs; the
        // notification id must be non-zero.
        startForeground(-1003, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
