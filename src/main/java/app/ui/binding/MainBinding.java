/*
 * Collects a screen's root layout, banner ad view, action button, four floating action buttons,
 * image, title text and toolbar into final fields. The constructor assigns each argument to the
 * field of the same name and does nothing else, so the binding is a fixed set of references for as
 * long as the screen's views live.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the root layout, ad view, action button, four FABs,
 * image view, title text and toolbar of a screen.
 */
public final class MainBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * AdView is the Google Mobile Ads banner view, held here like any other child view.
     */
    @NonNull
    public final AdView adView;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * The four floating action buttons share one type, so only argument position decides which
     * view becomes first, second, third or fourth.
     */
    @NonNull
    public final FloatingActionButton fabFirst;

    @NonNull
    public final FloatingActionButton fabSecond;

    @NonNull
    public final FloatingActionButton fabThird;

    @NonNull
    public final FloatingActionButton fabFourth;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Swapping two same-typed arguments, such as two of the FABs, still compiles and silently
     * binds the wrong view, so callers must follow this exact order.
     */
    public MainBinding(@NonNull LinearLayout root,
                       @NonNull AdView adView,
                       @NonNull MaterialButton actionButton,
                       @NonNull FloatingActionButton fabFirst,
                       @NonNull FloatingActionButton fabSecond,
                       @NonNull FloatingActionButton fabThird,
                       @NonNull FloatingActionButton fabFourth,
                       @NonNull ImageView imageView,
                       @NonNull MaterialTextView titleText,
                       @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.adView = adView;
        this.actionButton = actionButton;
        this.fabFirst = fabFirst;
        this.fabSecond = fabSecond;
        this.fabThird = fabThird;
        this.fabFourth = fabFourth;
        this.imageView = imageView;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }
}
