package app.ui.action;

import app.service.ResultCallback;

import com.pellaria.twittervoice.Activity.MainActivity;

import limitless.android.twittervoice.R;

import twitter4j.User;

public class ToastResultCallback implements ResultCallback {
    public final MainActivity activity;

    @Override
    public void onSuccess(Object value) {
        User user = (User) value;
        // A null user counts as success with nothing to report, so no thank-you message is sent.
        if (user != null) {
            b.i.b.c_2.D0(activity, R.string.thank_you);
        }
    }

    public ToastResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception error) {
        // A null exception is dropped; otherwise only its message is passed on.
        if (error != null) {
            b.i.b.c_2.E0(activity, error.getMessage());
        }
    }
}
