/*
 * Single-fragment screen that hosts a new RecordDeleteBatchFragment when none was restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.RecordDeleteBatchFragment;

public class RecordDeleteBatchActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RecordDeleteBatchFragment();
    }

}
