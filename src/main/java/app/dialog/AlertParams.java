/*
 * A plain holder of dialog settings: title, icon, message, custom view, two buttons, list items or
 * adapter, choice mode and listeners. The inflater is prepared once from the context.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

// What AlertDialogBuilder collects before create() hands it to the dialog's AlertController.
public final class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public View customView;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean isSingleChoice;
    /**
     * -1 means no item is checked.
     */
    public int checkedItem = -1;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnKeyListener onKeyListener;

    public AlertParams(Context context) {
        this.context = context;
        // The inflater comes from the given context, so the views it inflates use that context's
        // theme.
        this.inflater = LayoutInflater.from(context);
    }
}
