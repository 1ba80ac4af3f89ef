package app.ui.action;

import app.service.ResultCallback;

import c.f.b.a.a.k;

import com.pellaria.twittervoice.Activity.MainActivity;

public class RecordingStateCallback implements ResultCallback {
    public final MainActivity activity;

    @Override
    public void onSuccess(Object result) {
        k voiceRecorder = (k) result;
        // The result must be a k, or the cast throws. e() runs only when recordState is not
        // RECORDING. Failures are ignored.
        if (activity.recordState != MainActivity.RecordState.RECORDING) {
            voiceRecorder.e();
        }
    }

    public RecordingStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
