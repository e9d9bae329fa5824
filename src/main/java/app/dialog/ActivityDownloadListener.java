package app.dialog;

import app.browser.main.WebBrowserActivity;
import app.task.BackgroundTask;

import com.tencent.smtt.sdk.DownloadListener;

// The X5 web view's download listener: a task of kind 8 for the browser, run off the UI thread.
public final class ActivityDownloadListener extends TaskExecutor implements DownloadListener {
    public ActivityDownloadListener(WebBrowserActivity browser) {
        super(8, browser);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Every download start gets a new thread running a BackgroundTask of kind 8 with the url;
        // the other arguments are not passed on.
        new Thread(new BackgroundTask(this, kind, url)).start();
    }
}
