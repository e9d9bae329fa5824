/*
 * Runs when a progress animation ends and picks the bar by kind: from the WebViewConfigurator for
 * kind 0 and from the WebViewHelper otherwise. The host must be of the matching type, or the cast
 * throws.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the page progress bar once its animation has reached 100 (0 = system, 1 = X5 web view). */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object host;

    public AnimatorEndListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar bar = kind == 0 ? ((WebViewConfigurator) host).progressBar : ((WebViewHelper) host).progressBar;
        // An animation that stopped short of 100, e.g. at 95, leaves the bar visible for the next
        // one.
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
