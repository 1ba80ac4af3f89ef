/*
 * Makes up a web screen from its root layout, a nested ToolbarBinding, a progress bar and the
 * WebView. The toolbar is reached through toolbarBinding.toolbar rather than through a field of
 * its own.
 */
package app.ui.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * Holds the root layout, toolbar binding, progress bar and WebView of a screen.
 */
public final class WebViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ToolbarBinding toolbarBinding;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    /**
     * The nested ToolbarBinding must already exist when this is called; this constructor only
     * stores it.
     */
    public WebViewBinding(@NonNull LinearLayout root,
                          @NonNull ToolbarBinding toolbarBinding,
                          @NonNull ProgressBar progressBar,
                          @NonNull WebView webView) {
        this.root = root;
        this.toolbarBinding = toolbarBinding;
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
