package app.styles;

import shell.browser.R;

// The attributes AlertController reads from the AlertDialogStyle (ascending ids, as obtainStyledAttributes needs).
public final class AlertDialogStyleables {
    /**
     * Attribute indices follow this order; keep the ids ascending when adding one.
     */
    public static final int[] ALERT_DIALOG = {
            android.R.attr.layout,
            R.attr.buttonIconDimen,
            R.attr.buttonPanelSideLayout,
            R.attr.listItemLayout,
            R.attr.listLayout,
            R.attr.multiChoiceItemLayout,
            R.attr.showTitle,
            R.attr.singleChoiceItemLayout,
    };
}
