package app.service;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * onAdLoaded() passes the stored value to onSuccess. onFailure is never called here.
 */
public final class DeliverTask extends AdListener {

    public final ResultCallback callback;
    public final InterstitialAd value;

    public DeliverTask(ResultCallback callback, InterstitialAd value) {

        this.callback = callback;
        this.value = value;
    }

    @Override
    public void onAdLoaded() {
        this.callback.onSuccess(this.value);
    }
}
