package app.service;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Task whose onAdLoaded() shows the interstitial it was built with.
 */
public final class ShutdownTask extends AdListener {

    public final InterstitialAd interstitial;

    public ShutdownTask(InterstitialAd interstitial) {

        this.interstitial = interstitial;
    }

    @Override
    public void onAdLoaded() {
        this.interstitial.show();
    }
}
