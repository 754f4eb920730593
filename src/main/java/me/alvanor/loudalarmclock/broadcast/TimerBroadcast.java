/*
 * Chooses how to announce a finished countdown by platform level. On API 29 and later it starts
 * the foreground timer service. On earlier levels it opens the timer screen directly.
 */
package me.alvanor.loudalarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import me.alvanor.loudalarmclock.activities.TimerOnTimeActivity;
import me.alvanor.loudalarmclock.service.TimerOntimeService;

/**
 * Receives the countdown end that AlarmScheduler.scheduleCountdown armed. From API 29 the service
 * plays the ring and opens the timer screen; before that the screen plays it itself.
 */
public class TimerBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The intent carries no extras, so the service takes its start path rather than the
            // stop path.
            context.startForegroundService(new Intent(context, TimerOntimeService.class));
        } else {
            Intent activityIntent = new Intent(context, TimerOnTimeActivity.class);
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}
