package app.ui.action;

import app.service.ResultCallback;

import com.google.android.gms.ads.InterstitialAd;

import com.pellaria.twittervoice.Activity.MainActivity;

public class RecordingStateCallback implements ResultCallback {
    public final MainActivity activity;

    @Override
    public void onSuccess(Object result) {
        InterstitialAd interstitial = (InterstitialAd) result;
        // The result must be an InterstitialAd, or the cast throws. show() runs only when recordState is not
        // RECORDING. Failures are ignored.
        if (activity.recordState != MainActivity.RecordState.RECORDING) {
            interstitial.show();
        }
    }

    public RecordingStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
