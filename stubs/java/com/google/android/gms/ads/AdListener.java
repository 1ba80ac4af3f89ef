package com.google.android.gms.ads;

/** Stand-in for Play services' AdListener: told when the ad has loaded. */
public abstract class AdListener {
    /**
     * Abstract here; Play services' listener has an empty default.
     */
    public abstract void onAdLoaded();
}
