package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/** Stand-in for Play services' banner AdView: no network, no real ad; a loaded banner shows a label. */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the banner for the request. */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded (stand-in)");
        // Shows at once, with no network request and no listener told.
        setText("Ad");
        setVisibility(VISIBLE);
    }
}
