package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Play services' InterstitialAd: no network, no real ad. A load reports to the
 * listener on the main thread; showing it opens a plain dialog.
 */
public final class InterstitialAd {
    public final Context context;
    public String unitId;
    public AdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdRequest request) {
        // Every load succeeds, posted to the main thread; the request is ignored.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the ad once it has loaded. */
    public void show() {
        // loaded is never cleared, so one load allows repeated shows.
        if (!loaded) return;
        Log.i("InterstitialAd", "shown: " + unitId);
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
    }
}
