/*
 * Dialog-style single-fragment screen that hosts a new RecordDetailFragment when none was
 * restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.RecordDetailFragment;

public class RecordDetailActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        return new RecordDetailFragment();
    }
}
