/*
 * Single-fragment screen that hosts a new ThemeFragment when none was restored.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.ThemeFragment;

public class ThemeActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ThemeFragment();
    }

}
