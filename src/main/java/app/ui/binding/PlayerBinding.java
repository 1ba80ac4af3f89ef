/*
 * Gathers a player screen's controls: play and next buttons, a search field, a floating action
 * button, an image button, a cover image, a loading bar, a seek bar and a duration label. The
 * constructor takes fifteen views and keeps ten in final fields, each set once. Several parameters
 * share a type, so the order in which the caller passes them decides which view each field refers
 * to.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the root layout, two buttons, a text input, a FAB, an image button,
 * an image view, a progress bar, a seek bar and a duration text.
 */
public final class PlayerBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * playButton is taken from the first of the three MaterialButton arguments.
     */
    @NonNull
    public final MaterialButton playButton;

    /**
     * nextButton comes from the third MaterialButton argument, so the caller's button order
     * matters.
     */
    @NonNull
    public final MaterialButton nextButton;

    /**
     * searchInput is bound to the first of the two TextInputEditText arguments.
     */
    @NonNull
    public final TextInputEditText searchInput;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final ImageView coverImage;

    /**
     * loadingBar is bound to the first of the two ProgressBar arguments, so swapping them points
     * this field at the other bar.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final SeekBar seekBar;

    /**
     * durationText is bound to the first of the two MaterialTextView arguments.
     */
    @NonNull
    public final MaterialTextView durationText;

    /**
     * Same-typed arguments, such as the three buttons, two layouts, two text inputs, two progress
     * bars and two text views, can be swapped without a compile error, so callers must keep this
     * exact order.
     */
    public PlayerBinding(@NonNull LinearLayout root,
                         @NonNull MaterialButton playButton,
                         @NonNull MaterialButton prevButton,
                         @NonNull MaterialButton nextButton,
                         @NonNull LinearLayout buttonContainer,
                         @NonNull TextInputEditText searchInput,
                         @NonNull TextInputEditText secondaryInput,
                         @NonNull FloatingActionButton fab,
                         @NonNull ImageButton imageButton,
                         @NonNull ImageView coverImage,
                         @NonNull ProgressBar loadingBar,
                         @NonNull ProgressBar progressBar,
                         @NonNull SeekBar seekBar,
                         @NonNull MaterialTextView durationText,
                         @NonNull MaterialTextView titleText) {
        this.root = root;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.searchInput = searchInput;
        this.fab = fab;
        this.imageButton = imageButton;
        this.coverImage = coverImage;
        this.loadingBar = loadingBar;
        this.seekBar = seekBar;
        this.durationText = durationText;
    }
}
