/*
 * Passes the armed alarm on to AlarmOntimeService. It unwraps the alarm from its Bundle and
 * forwards it together with the snooze count. It then starts the service in the form the platform
 * version requires.
 */
package me.alvanor.loudalarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;

/**
 * Receives the alarm that AlarmScheduler armed and hands it to AlarmOntimeService, which plays it
 * and opens the ringing screen.
 */
public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // AlarmScheduler puts the alarm in a Bundle under "alarm_clock".
        Bundle bundle = intent.getBundleExtra("alarm_clock");
        // The service receives the alarm directly as a Parcelable extra, not wrapped in a Bundle.
        Intent serviceIntent = new Intent(context, AlarmOntimeService.class);
        serviceIntent.putExtra("alarm_clock", (AlarmClock) bundle.getParcelable("alarm_clock"));
        // The snooze count is forwarded as received, or 0 when the extra is missing.
        serviceIntent.putExtra("nap_ran_times", intent.getIntExtra("nap_ran_times", 0));
        // From Android 8.0 a background receiver must use startForegroundService, and the service
        // must then call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
