/*
 * Shows LifeIndexFragment in a dialog-style single-fragment activity. Back, a touch outside the
 * window or an unhandled down touch closes it with a slide-out-to-bottom animation.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import ring.LifeIndexFragment;

import me.alvanor.loudalarmclock.R;

/**
 * {@link androidx.appcompat.app.AppCompatActivity} for displaying life index information.
 */
public class LifeIndexDetailActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new LifeIndexFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithTransition();
    }

    /**
     * Finishes current activity with animation.
     */
    private void finishWithTransition() {
        finish();
        // Must follow finish(); 0 means no enter animation for the activity revealed underneath.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_OUTSIDE and ACTION_DOWN close the activity; every other action goes to the
        // default handling.
        if (MotionEvent.ACTION_OUTSIDE != event.getAction() && event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else {
            finishWithTransition();
            return true;
        }
    }
}
