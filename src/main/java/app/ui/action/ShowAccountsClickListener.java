/*
 * Click handler that opens a new AccountsDialogFragment on MainActivity's fragment manager.
 * Picking or adding an account there makes MainActivity reload its account through
 * RefreshAfterSaveCallback.
 */
package app.ui.action;

import android.view.View;

import app.tweet.compose.AccountsDialogFragment;

import com.pellaria.twittervoice.Activity.MainActivity;

public final class ShowAccountsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        new AccountsDialogFragment(new RefreshAfterSaveCallback(activity)).show(activity.getSupportFragmentManager(), null);
    }

    public ShowAccountsClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
