/*
 * Answers the page's pending geolocation request when the prompt's allow button is pressed,
 * passing the stored origin to the X5 callback with permission granted. The dialog is not
 * dismissed here.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// The geolocation prompt's allow button: grants the origin for this request only.
public final class GeolocationAllowClick implements DialogInterface.OnClickListener {
    public final WebChromeHandler handler;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationAllowClick(WebChromeHandler handler, GeolocationPermissionsCallback callback, String origin) {
        this.handler = handler;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // retain = false keeps the grant from being remembered, so the next request from this
        // origin prompts again.
        callback.invoke(origin, true, false);
    }
}
