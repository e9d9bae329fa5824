package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;

import app.browser.main.WebBrowserActivity;

/**
 * Runs every 2 s while the browser lives when long clicks are not allowed (0 = X5, 1 = system web
 * view): whatever was copied is taken off the clipboard.
 */
public final class ClipboardClearTask implements Runnable {
    public final WebBrowserActivity browser;
    public final Handler handler;
    public final int kind;

    public ClipboardClearTask(WebBrowserActivity browser, Handler handler, int kind) {
        this.browser = browser;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Once the activity is destroyed the task stops reposting itself, which ends the loop.
        if (browser.isDestroyed()) {
            return;
        }
        ClipboardManager clipboard = browser.getSystemService(ClipboardManager.class);
        // Only an existing clip is replaced, by an empty plain-text one.
        if (clipboard.hasPrimaryClip()) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        // Reposts itself, so a single post keeps it running.
        handler.postDelayed(this, 2000L);
    }
}
