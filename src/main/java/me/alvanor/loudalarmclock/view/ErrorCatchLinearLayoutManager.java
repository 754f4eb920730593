/*
 * Wraps LinearLayoutManager's layout pass so that an IndexOutOfBoundsException thrown while the
 * adapter's data shifts under a running layout is logged rather than thrown. Everything else is
 * the parent's behaviour.
 */
package me.alvanor.loudalarmclock.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

/**
 * A LinearLayoutManager for a list whose data may change while a layout runs. The
 * "Inconsistency detected" IndexOutOfBoundsException that RecyclerView throws then is logged
 * instead of crashing; the next layout draws the list again.
 */
public class ErrorCatchLinearLayoutManager extends LinearLayoutManager {

    public ErrorCatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. Any other exception from the parent's pass
        // still reaches RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e.toString());
        }
    }
}
