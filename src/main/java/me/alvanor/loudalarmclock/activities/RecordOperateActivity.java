/*
 * Dialog-style single-fragment screen that hosts a new RingTypeFragment when none was restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.RingTypeFragment;

public class RecordOperateActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        return new RingTypeFragment();
    }

}
