/*
 * Same single-fragment hosting as SingleFragmentActivity, but built on BaseActivityOrdinary. The
 * container is checked first, so createFragment runs only when no restored fragment exists and
 * recreation does not add another copy.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.alvanor.loudalarmclock.R;

public abstract class SingleFragmentOrdinaryActivity extends BaseActivityOrdinary {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * Must return a new, unattached fragment each call.
     */
    protected abstract Fragment createFragment();

}
