/*
 * Dialog button handler that deletes MainActivity's current account from the account table, then
 * either closes the activity or reloads the account it shows.
 */
package app.ui.action;

import android.content.DialogInterface;

import app.service.AccountDatabase;

import com.pellaria.twittervoice.Activity.MainActivity;

public final class DeleteAccountClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        AccountDatabase accountDatabase = activity.accountDatabase;
        // The row is matched by currentAccount.id, which is bound as a string selection argument;
        // currentAccount must be non-null here.
        long id = activity.currentAccount.id;
        accountDatabase.openWritableDatabase();
        accountDatabase.database.delete(accountDatabase.tableName, accountDatabase.idColumn + "=?",
                new String[]{String.valueOf(id)});
        // Close the screen once no account is left
        if (activity.accountDatabase.getAccountCount() <= 0) {
            activity.finish();
        } else {
            // At least one account remains, so MainActivity reloads which account it shows.
            activity.refreshAccount();
        }
    }

    public DeleteAccountClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
