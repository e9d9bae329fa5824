/*
 * Gives the system web view the same image menu as the X5 one. The choice and the hit-test
 * result's URL go to ImageMenuListener.choose with the long-click listener's activity, so save,
 * copy and open behave alike on both web views.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.WebView;

// The system web view's long-press image menu: the same choices as ImageMenuListener.
public final class LinkMenuListener implements DialogInterface.OnClickListener {
    public final LinkLongClickListener listener;
    public final WebView.HitTestResult result;

    public LinkMenuListener(LinkLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For an image hit, getExtra holds the image's URL.
        ImageMenuListener.choose(listener.activity, result.getExtra(), dialog, which);
    }
}
