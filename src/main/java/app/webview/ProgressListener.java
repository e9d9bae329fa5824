/*
 * Receives each frame of a progress animator and writes the value to the host's bar. It also
 * stores the value on the host so later code sees how far the bar got. Kind 0 means the host is a
 * WebViewConfigurator; any other kind means a WebViewHelper.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the page progress bar with its animator and records the value (0 = system, 1 = X5 web view). */
public final class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object host;

    public ProgressListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must be built with int values; a float animator makes this cast throw.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebViewConfigurator configurator = (WebViewConfigurator) host;
            configurator.progressBar.setProgress(value);
            configurator.lastProgress = value;
        } else {
            WebViewHelper helper = (WebViewHelper) host;
            helper.progressBar.setProgress(value);
            // The X5 host keeps the value in its field named mode.
            helper.mode = value;
        }
    }
}
