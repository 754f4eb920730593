/*
 * Refreshes a pager page whenever it becomes visible. The pager's hint sets isVisibleToUser, and
 * onResume reads it back, so a refresh runs whichever of the two comes last.
 */
package app.ring;

import androidx.fragment.app.Fragment;

/**
 * A pager page that loads when the user first sees it. refreshOnVisible() runs each time the
 * page becomes visible once its view exists: when the pager selects it, and on resume while it
 * is the visible page.
 */
public class LazyPageFragment extends Fragment {
    /**
     * False until the pager sends a hint, so a page used outside a pager never refreshes.
     */
    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The pager sets the hint before the page's view is created; onResume covers that case.
        if (isVisibleToUser && getView() != null) {
            refreshOnVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            refreshOnVisible();
        }
    }

    protected void refreshOnVisible() {
    }
}
