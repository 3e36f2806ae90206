package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: the vertical list that the
 * RecyclerView stand-in lays out.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Sets no orientation; the real one defaults to vertical.
     */
    public LinearLayoutManager(Context context) {
    }
}
