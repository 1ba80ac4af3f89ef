/*
 * Wraps the toolbar that sits inside an app bar in a final field assigned once by the constructor.
 */
package app.ui.binding;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the toolbar inside an app bar.
 */
public final class ToolbarBinding {

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The two leading parameters share the AppBarLayout type, so argument position alone separates
     * them.
     */
    public ToolbarBinding(@NonNull AppBarLayout root,
                          @NonNull AppBarLayout appBar,
                          @NonNull MaterialToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
