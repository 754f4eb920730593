package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.fragment.AlarmClockNewFragment;

/**
 * Hosts the new-alarm sheet, which returns the new alarm as the "alarm_clock" extra.
 */
public class AlarmClockNewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new AlarmClockNewFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The sheet slides down on back as it does from its close button.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }
}
