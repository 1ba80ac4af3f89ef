package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for AndroidX GridLayoutManager: RecyclerView lays its items out in spanCount columns. */
public class GridLayoutManager {
    public final int spanCount;

    /**
     * Orientation and reverseLayout are ignored here.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
    }
}
