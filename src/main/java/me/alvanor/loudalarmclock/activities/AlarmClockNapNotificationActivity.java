package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import app.media.AlarmScheduler;
import app.media.EventBusHolder;

import app.data.AlarmRepository;

import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;

/**
 * Invisible activity for the nap notification action:
 * cancels the nap of the given alarm clock, posts an update event and finishes.
 */

public class AlarmClockNapNotificationActivity extends BaseActivitySimple {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlarmClock alarmClock = getIntent().getParcelableExtra("alarm_clock");

        if (alarmClock != null) {
            // cancel nap notification and turn nap down.
            AlarmScheduler.cancelAlarm(this, -alarmClock.getId());
            AlarmRepository.getInstance().updateSnooze(false, 0L, alarmClock.getId());
            AlarmScheduler.updateNextAlarm(this, AlarmRepository.getInstance().loadAll());
        }

        // Posted even without an "alarm_clock" extra, so listeners always refresh.
        EventBusHolder.getInstance()
                .post(new AlarmClockUpdateEvent());

        finish();
    }
}
