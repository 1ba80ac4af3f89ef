/*
 * Holds a list item's root layout, image button and image view as final references set once when
 * the binding is built.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the root layout, an image button and an image view.
 */
public final class ItemBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final ImageView imageView;

    public ItemBinding(@NonNull LinearLayout root,
                       @NonNull ImageButton imageButton,
                       @NonNull ImageView imageView,
                       @NonNull MaterialTextView textTitle) {
        this.root = root;
        this.imageButton = imageButton;
        this.imageView = imageView;
    }
}
