/*
 * Stateless dialog button handler that closes the dialog whose button was pressed, whichever
 * button it was; the single INSTANCE can be shared.
 */
package app.ui.action;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
