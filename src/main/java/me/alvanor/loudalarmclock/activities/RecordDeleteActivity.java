/*
 * Dialog-style single-fragment screen that hosts a new ConfirmDialogFragment when none was
 * restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.ConfirmDialogFragment;

public class RecordDeleteActivity extends SingleFragmentDialogActivity {


    @Override
    protected Fragment createFragment() {
        return new ConfirmDialogFragment();
    }
}
