package c.f.b.a.a;

import android.content.Context;
import android.util.Log;

/** Stand-in for Play services' MobileAds: nothing to set up without a network. */
public final class n {
    public static void k(Context context) {
        Log.i("MobileAds", "initialised (stand-in)");
    }
}
