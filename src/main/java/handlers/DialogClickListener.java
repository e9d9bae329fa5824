/*
 * Handles the two buttons of the saved-file dialog. Kind 0 passes the task's extra, as a Context,
 * and its payload, as the saved File, to FileInstaller.open; any other kind only dismisses the
 * dialog.
 */
package handlers;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import app.task.BackgroundTask;
import installer.FileInstaller;

// The saved-file dialog's buttons (BackgroundTask case 12): 0 opens the saved file, 1 closes the dialog.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final BackgroundTask task;
    public final int kind;

    public DialogClickListener(BackgroundTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // The task must carry a Context in extra and a File in payload, or these casts throw.
            FileInstaller.open((Context) task.extra, (File) task.payload);
        } else {
            dialog.dismiss();
        }
    }
}
