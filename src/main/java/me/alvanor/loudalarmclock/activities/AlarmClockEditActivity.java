/*
 * Hosts AlarmClockEditFragment through the single-fragment base activity and plays the zoom_out
 * animation when the screen is closed with back.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.fragment.AlarmClockEditFragment;

public class AlarmClockEditActivity extends SingleFragmentOrdinaryActivity {
    @Override
    protected Fragment createFragment() {
        return new AlarmClockEditFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it applies to the finish that back triggers; 0 means the screen
        // underneath gets no enter animation.
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
