package app.webview;

import android.content.DialogInterface;

// The geolocation prompt's deny button: closes the prompt without granting, so the page gets no position.
public final class GeolocationDenyClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final WebChromeHandler handler;

    public GeolocationDenyClick(int kind, WebChromeHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback is never invoked here, so the origin gets no grant.
        dialog.dismiss();
    }
}
