/*
 * One implementer handles both click kinds for a row and receives the row's view.
 */
package listeners;

import android.view.View;

/**
 * Click and long click on a list row, with the row's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
