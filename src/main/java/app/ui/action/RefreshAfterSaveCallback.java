/*
 * Value callback that ignores its value and has MainActivity reload its account;
 * ShowAccountsClickListener gives it to AccountsDialogFragment as the selection listener.
 */
package app.ui.action;

import app.service.ValueCallback;

import com.pellaria.twittervoice.Activity.MainActivity;

public class RefreshAfterSaveCallback implements ValueCallback {
    public final MainActivity activity;

    @Override
    public void onResult(Object value) {
        this.activity.refreshAccount();
    }

    public RefreshAfterSaveCallback(MainActivity activity) {
        this.activity = activity;
    }
}
