/*
 * Finds the RecyclerView in the inflated layout and stores it in the fragment's mRecyclerView.
 * unbind clears that field and may be called only once.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class PremiumRingFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws instead of clearing again.
     */
    private PremiumRingFragment target;

    public PremiumRingFragment_ViewBinding(PremiumRingFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PremiumRingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
