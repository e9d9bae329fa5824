/*
 * Receives download callbacks and moves each UI update onto the browser's UI thread, reaching the
 * browser through the ActionClickListener's target. While a download runs, moreButton's tag is
 * cleared so Open reports the file as not ready. On completion or error, end() stores the file (or
 * null) and re-enables Download.
 */
package app.actions;

import app.browser.R;
import app.browser.main.WebBrowserActivity;
import app.task.ActionClickListener;

import java.io.File;

import downloader.DownloadListener;
import downloader.DownloadTask;

import util.ToastHelper;

// Shows a footer download on its Download button: the percentage (or speed) while it runs, then the result.
public final class ProgressListener implements DownloadListener {
    public final ActionClickListener click;

    public ProgressListener(ActionClickListener click) {
        this.click = click;
    }

    @Override
    public void progress(DownloadTask task, long soFarBytes, long totalBytes) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        // With a known size the text is a whole percentage: 2,500,000 of 10,000,000 bytes gives
        // 25%. A zero or unknown total shows the speed instead and avoids a division by zero.
        String text = totalBytes > 0 ? soFarBytes * 100 / totalBytes + "%" : task.hunter.speedMonitor.speed + " KB/s";
        browser.runOnUiThread(() -> {
            // Cleared on each tick, so Open shows the not-ready toast while bytes are still
            // arriving.
            browser.moreButton.setTag(null);
            browser.refreshButton.setText(text);
        });
    }

    @Override
    public void completed(DownloadTask task, File file) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        browser.runOnUiThread(() -> end(browser, file, String.format(browser.getString(R.string.ar), file.getPath())));
    }

    @Override
    public void error(DownloadTask task, Throwable e) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        // The throwable itself is formatted into the message, so its toString text appears in the
        // toast.
        browser.runOnUiThread(() -> end(browser, null, String.format(browser.getString(R.string.download_failed), e)));
    }

    // The download is over: Download may start it again, Close stays on to hide the footer.
    static void end(WebBrowserActivity browser, File saved, String message) {
        // After an error this is null, which leaves Open with nothing to open.
        browser.moreButton.setTag(saved);
        browser.refreshButton.setText(R.string.download);
        browser.refreshButton.setEnabled(true);
        ToastHelper.show(browser, message);
    }
}
