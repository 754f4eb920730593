/*
 * Sends ListFragment's row clicks to onItemClick, the hook subclasses override.
 */
package app.ring;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * A list page. The layout a subclass inflates must hold a ListView with the id android:id/list.
 */
public class BaseListFragment extends ListFragment {

    /**
     * Passes all four arguments on unchanged, so the position still indexes the list's adapter.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onItemClick(l, v, position, id);
    }

    /**
     * Called when a row is clicked. Does nothing here.
     */
    public void onItemClick(ListView l, View v, int position, long id) {
    }
}
