/*
 * Result callback for a call that yields a twitter4j User. A non-null user shows the thank_you
 * toast, and a non-null failure shows the exception's message as a long toast.
 */
package app.ui.action;

import app.service.ResultCallback;
import app.ui.Utils;

import com.pellaria.twittervoice.Activity.MainActivity;

import limitless.android.twittervoice.R;

import twitter4j.User;

public class ToastResultCallback implements ResultCallback {
    public final MainActivity activity;

    @Override
    public void onSuccess(Object value) {
        User user = (User) value;
        // A null user or a null exception shows nothing at all.
        if (user != null) {
            Utils.showToast(activity, R.string.thank_you);
        }
    }

    public ToastResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception error) {
        if (error != null) {
            Utils.showLongToast(activity, error.getMessage());
        }
    }
}
