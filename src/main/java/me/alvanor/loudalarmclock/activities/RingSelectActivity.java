/*
 * Hosts a new RingSelectFragment as the single fragment of this activity; the fragment does all
 * the ring picking.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import app.ring.RingSelectFragment;

/**
 * Hosts the ring picker. The caller's "ring_request_type" (0 alarm, else timer) is read by the
 * fragment from this activity's intent.
 */
public class RingSelectActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RingSelectFragment();
    }
}
