/*
 * Static helpers the screens share. Image loading runs in two steps. The view's circular clip is
 * set at once on the calling thread. A pool thread then opens and decodes the stream and posts the
 * bitmap back through a main-looper Handler.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The app's helpers: toasts, starting screens, loading images, permissions, durations and ad
 * requests.
 */
public final class Utils {

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /** Loads the image at a web address or a file path into the view; round clips it to a circle. */
    public static void loadImage(Context context, String url, ImageView view, boolean round) {
        if (url != null) {
            load(() -> url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url), view, round);
        }
    }

    /** Loads the image at a content uri into the view; round clips it to a circle. */
    public static void loadImage(Context context, Uri uri, ImageView view, boolean round) {
        load(() -> context.getContentResolver().openInputStream(uri), view, round);
    }

    /**
     * The Callable is called on the pool thread, so opening a network or content stream never
     * blocks the caller.
     */
    private static void load(Callable<InputStream> source, ImageView view, boolean round) {
        if (round) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // Uses the view's size at the time the outline is read, so a non-square view
                    // is clipped to an ellipse rather than a circle.
                    outline.setOval(0, 0, v.getWidth(), v.getHeight());
                }
            });
        }
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = source.call()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Posted because views may only be touched on the main thread.
                main.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception ignored) {
                // An image that can't be read leaves the view as it is.
            }
        });
    }

    /** True when the permission has not been granted. */
    public static boolean isPermissionMissing(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** A duration in milliseconds as minutes and seconds, e.g. 65000 gives "1:05". */
    public static String formatDuration(int ms) {
        // Integer division drops the remainder, so 65999 also gives "1:05". Minutes do not roll
        // into hours, so 3600000 gives "60:00".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** A new ad request. */
    public static AdRequest newAdRequest() {
        return new AdRequest();
    }
}
