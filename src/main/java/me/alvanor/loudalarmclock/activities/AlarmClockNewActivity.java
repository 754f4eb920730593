/*
 * Gives SingleFragmentActivity the fragment to host: a new AlarmClockNewFragment on each call.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.fragment.AlarmClockNewFragment;

/**
 * Hosts the new-alarm sheet, which returns the new alarm as the "alarm_clock" extra.
 */
public class AlarmClockNewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new AlarmClockNewFragment();
    }
}
