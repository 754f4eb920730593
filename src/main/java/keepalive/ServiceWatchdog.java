/*
 * Brings a service back after a delay by arming a one-shot alarm that starts it.
 */
package keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Has the system start a service again after a delay, so it comes back if it was killed.
 */
public class ServiceWatchdog {

    /**
     * Arms a one-shot alarm that starts the service after the given seconds. A later call for the
     * same service replaces the pending alarm. A service still running just gets another
     * onStartCommand with no extras. getService rather than getForegroundService: the daemon
     * calls startForeground only for an update intent.
     */
    public static void schedule(Context context, Class<? extends Service> serviceClass, int seconds) {
        // The intent names only the service class. With request code 0, every call for one service
        // matches the same PendingIntent.
        Intent intent = new Intent(context, serviceClass);
        // FLAG_IMMUTABLE is required from Android 12 on. FLAG_UPDATE_CURRENT reuses the matching
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed time counts deep sleep and wakes the device. The long literal avoids int
        // overflow: 30 seconds gives now + 30000 ms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + seconds * 1000L, pendingIntent);
    }
}
