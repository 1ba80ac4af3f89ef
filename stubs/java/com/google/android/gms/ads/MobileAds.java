package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Play services' MobileAds: nothing to set up without a network. */
public final class MobileAds {
    public static void initialize(Context context) {
        // Only logs here.
        Log.i("MobileAds", "initialised (stand-in)");
    }
}
