package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Closes the fullscreen-video menu a few seconds after it was shown, on the UI thread.
public final class PopupThread extends Thread {
    private static final long DELAY_MS = 3000;
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the sleep returns early and leaves the menu open.
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            return;
        }
        // PopupWindow must be dismissed on the UI thread, not on this one.
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
