/*
 * Pairs a frame container with its progress bar and recycler view, so one object carries both the
 * loading indicator and the list.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Simple container with a progress bar and RecyclerView.
 */
public final class ListBinding {

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Arguments map onto fields one-to-one, in the same order they are declared.
     */
    public ListBinding(@NonNull FrameLayout container,
                       @NonNull ProgressBar progressBar,
                       @NonNull RecyclerView recyclerView) {
        this.container = container;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
