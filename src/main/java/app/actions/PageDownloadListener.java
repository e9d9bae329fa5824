package app.actions;

import android.webkit.DownloadListener;

import app.browser.main.WebBrowserActivity;
import app.task.BackgroundTask;

// The system web view's download listener: BackgroundTask 9 checks the link off the UI thread.
public final class PageDownloadListener implements DownloadListener {
    public final WebBrowserActivity browser;

    public PageDownloadListener(WebBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The link check does network I/O, so it gets its own thread; type, size and user agent
        // are not used.
        new Thread(new BackgroundTask(this, 9, url)).start();
    }
}
