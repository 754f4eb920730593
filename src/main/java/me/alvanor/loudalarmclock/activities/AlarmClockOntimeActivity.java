/*
 * Dialog-style activity that hosts AlarmClockOntimeFragment, makes its window full screen after
 * the base onCreate and disables the back key.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import ring.AlarmClockOntimeFragment;

/**
 * Shows the on-time alarm clock fragment as a dialog.
 */

public class AlarmClockOntimeActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        return new AlarmClockOntimeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * super is not called, so the back key neither finishes the activity nor dismisses the alarm
     * screen.
     */
    @Override
    public void onBackPressed() {
        // intercept back button
    }
}
