/*
 * Routes a click on one of the controller's three buttons to the Message the controller holds for
 * that button. It then always posts message 1 with the dialog to the controller's handler.
 */
package app.dialog;

import android.os.Message;
import android.view.View;

// A click on an AppAlertDialog button: sends that button's message, then message 1 to dismiss the dialog.
public final class ButtonActionListener implements View.OnClickListener {
    public final int kind;
    public final AlertController controller;

    public ButtonActionListener(int kind, AlertController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        AlertController c = controller;
        Message message = null;
        // Buttons are matched by identity against the controller's fields. A view that is none of
        // them, or a button with no message, goes straight to the dismiss message.
        if (view == c.positiveButton) {
            message = c.positiveButtonMessage;
        } else if (view == c.negativeButton) {
            message = c.negativeButtonMessage;
        } else if (view == c.neutralButton) {
            message = c.neutralButtonMessage;
        }
        if (message != null) {
            // Message.obtain sends a copy, because a Message that has been sent cannot be sent
            // again; the stored original stays usable for later clicks.
            Message.obtain(message).sendToTarget();
        }
        c.handler.obtainMessage(1, c.dialog).sendToTarget();
    }
}
