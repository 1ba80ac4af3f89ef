/*
 * Groups a dialog's root layout, its two action buttons and its toolbar as final public fields.
 * The values come only from the constructor and never change afterwards, so any holder of the
 * binding always sees the same views.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the root layout, two action buttons and the toolbar.
 */
public final class DialogBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final MaterialButton positiveButton;

    @NonNull
    public final MaterialButton negativeButton;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Assignment copies references, not views, so a listener set through a field acts on the very
     * view the layout shows.
     */
    public DialogBinding(@NonNull LinearLayout root,
                         @NonNull MaterialButton positiveButton,
                         @NonNull MaterialButton negativeButton,
                         @NonNull ImageButton imageButton,
                         @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.toolbar = toolbar;
    }
}
