package c.f.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Play services' InterstitialAd: no network, no real ad. A load reports to the
 * listener on the main thread; showing it opens a plain dialog.
 */
public final class k {
    public final Context context;
    public String unitId;
    public c_2 listener;
    public boolean loaded;

    public k(Context context) {
        this.context = context;
    }

    public void c(String unitId) {
        this.unitId = unitId;
    }

    public void a(d request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.z();
        });
    }

    public void b(c_2 listener) {
        this.listener = listener;
    }

    /** Shows the ad once it has loaded. */
    public void e() {
        if (!loaded) return;
        Log.i("InterstitialAd", "shown: " + unitId);
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
    }
}
