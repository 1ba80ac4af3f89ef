/*
 * Exposes a header's image, content layout, title, subtitle and divider as final fields filled
 * once by the constructor, letting callers reach each view through one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an image view, a content layout, title and subtitle text and a divider.
 */
public final class HeaderBinding {

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView titleText;

    /**
     * Parameter order differs from field order: title comes before subtitle here, and divider
     * comes last. Adding a final field needs an assignment in this constructor, since Java rejects
     * a constructor that leaves a final field unset.
     */
    public HeaderBinding(@NonNull LinearLayout root,
                         @NonNull ImageView imageView,
                         @NonNull LinearLayout contentLayout,
                         @NonNull MaterialTextView titleText,
                         @NonNull MaterialTextView subtitleText,
                         @NonNull View divider) {
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }
}
