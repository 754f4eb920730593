/*
 * Ticks once a second for a bound client. onCreate starts a daemon Timer whose task calls the
 * listener set through CountDownBinder, and onDestroy cancels the task and timer.
 */
package me.alvanor.loudalarmclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownService extends Service {
    private CountDownBinder binder = new CountDownBinder();
    /**
     * Set only through the binder. Ticks that fire before a client sets it, or after it is set to
     * null, do nothing.
     */
    private OnTickListener listener;
    private TimerTask tickTask;
    private Timer timer;

    public interface OnTickListener {
        void onTick();
    }

    public class CountDownBinder extends Binder {
        public void setOnTickListener(OnTickListener tickListener) {
            CountDownService.this.listener = tickListener;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTicking();
    }

    public void startTicking() {
        this.tickTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread, so the listener has to hand
                // any UI work back to the main thread itself.
                if (CountDownService.this.listener != null) {
                    CountDownService.this.listener.onTick();
                }
            }
        };
        // Daemon timer: the first tick comes after one second, then one every second. Each call
        // starts a new timer, and onDestroy cancels only the latest task and its timer.
        this.timer = new Timer(true);
        this.timer.schedule(this.tickTask, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null task means startTicking never ran. When a task is present the timer is also
        // non-null, because startTicking sets both.
        if (this.tickTask != null) {
            this.tickTask.cancel();
            this.timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
