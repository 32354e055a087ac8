/*
 * Stateless dialog button handler that only dismisses its dialog, so the single INSTANCE can be
 * reused by any dialog.
 */
package app.drawing.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
