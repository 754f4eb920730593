/*
 * Shows WeatherAlarmFragment in a dialog-style activity and closes it with a zoom-out exit
 * animation on back, or on any touch that reaches the activity itself.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import app.ring.WeatherAlarmFragment;

import me.alvanor.loudalarmclock.R;

public class WeatherAlarmActivity extends SingleFragmentDialogActivity {

    private void closeActivity() {
        this.finish();
        // The transition is set right after finish so that it replaces the default exit animation.
        overridePendingTransition(0, R.anim.zoom_out_exit);
    }
    @Override
    protected Fragment createFragment() {
        return new WeatherAlarmFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only sees touches that no child used, so a press on empty space or outside
        // the window closes the dialog.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() ||
                event.getAction() == MotionEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

}
