/*
 * Holds the texts and listeners that a caller sets field by field, then builds and shows a
 * platform AlertDialog from them in show().
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// A two-button page dialog (JS alert/confirm, geolocation prompt); backing out of it counts as the negative button.
public final class ConfirmDialog {
    /**
     * The fields are read only when show() runs, so they must all be set before calling it.
     */
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(dialog -> {
                    // Cancelling, as with the back key, calls the negative listener with
                    // BUTTON_NEGATIVE, so a page waiting on the answer still gets one; with no
                    // negative listener, cancelling only closes the dialog.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .show();
    }
}
