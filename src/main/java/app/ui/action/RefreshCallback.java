/*
 * Value callback that ignores its result and tells MainActivity that a task has finished by
 * calling onTaskFinished.
 */
package app.ui.action;

import app.service.ValueCallback;

import com.pellaria.twittervoice.Activity.MainActivity;

public final class RefreshCallback implements ValueCallback {
    public final MainActivity activity;

    @Override
    public final void onResult(Object result) {
        activity.onTaskFinished();
    }

    public RefreshCallback(MainActivity activity) {
        this.activity = activity;
    }
}
