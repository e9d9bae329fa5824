/*
 * Builds its content in onCreate from the AlertController's fields. It sets the layout, fills the
 * title, the message and three buttons (hiding any with empty text), and places either the custom
 * view or the list in the custom area. Every button click goes to the controller's single
 * buttonHandler. The controller must be filled before the dialog is first shown, because onCreate
 * reads it then.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import shell.browser.R;

// The dialog AlertDialogBuilder creates: shows its AlertController's title, message, list and buttons.
public class AppAlertDialog extends Dialog {
    /**
     * Created during construction with the dialog's own window, after the super constructor has
     * applied the theme.
     */
    public final AlertController controller = new AlertController(getContext(), this, getWindow());

    public AppAlertDialog(Context context, int theme) {
        super(context, resolveDialogTheme(context, theme));
    }

    public static int resolveDialogTheme(Context context, int resid) {
        // A resource id keeps its package in the top byte, so any real id is at least 0x01000000;
        // 0 means no theme was given, and the alertDialogTheme attribute of the context's theme is
        // used. Example: 0x7f0a0001 has a top byte of 0x7f and is kept.
        if (((resid >>> 24) & 0xff) >= 1) {
            return resid;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    public final AppAlertDialog getDelegate() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertController c = controller;
        setContentView(c.buttonPanelLayout);
        // With showTitleFlag off, the title gets null text and is hidden.
        c.titleView = fill(R.id.alert_title, c.showTitleFlag ? c.title : null);
        c.messageView = fill(R.id.alert_message, c.message);
        c.positiveButton = button(R.id.alert_positive, c.positiveButtonText);
        c.negativeButton = button(R.id.alert_negative, c.negativeButtonText);
        c.neutralButton = button(R.id.alert_neutral, c.neutralButtonText);
        ViewGroup custom = findViewById(R.id.alert_custom);
        // A custom view takes priority over a list; with neither, the area stays empty.
        if (c.customView != null) {
            custom.addView(c.customView);
        } else if (c.listView != null) {
            c.listView.setAdapter(c.listAdapter);
            // Checks the preselected item and scrolls to it; -1 leaves nothing checked.
            if (c.checkedItem > -1) {
                c.listView.setItemChecked(c.checkedItem, true);
                c.listView.setSelection(c.checkedItem);
            }
            custom.addView(c.listView);
        }
    }

    private TextView fill(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        // Null or empty text hides the view, so it takes up no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private Button button(int id, CharSequence text) {
        // Buttons follow fill's hiding rule, so a button without text is not shown.
        Button button = (Button) fill(id, text);
        button.setOnClickListener(controller.buttonHandler);
        return button;
    }
}
