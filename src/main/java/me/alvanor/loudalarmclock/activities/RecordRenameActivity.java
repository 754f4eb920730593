/*
 * Dialog-style single-fragment screen that hosts a new RecordRenameFragment when none was
 * restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.RecordRenameFragment;

public class RecordRenameActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        return new RecordRenameFragment();
    }
}
