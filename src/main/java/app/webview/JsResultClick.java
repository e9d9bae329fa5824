package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

// A button of the X5 web view's JS alert/confirm dialog: kinds 1 and 3 confirm, 0 and 2 cancel.
public final class JsResultClick implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultClick(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    /**
     * Every click ends the page's JS dialog, which stays blocked until confirm or cancel runs.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 or 3, including an unknown one, cancels.
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
