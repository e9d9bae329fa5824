package app.actions;

import app.browser.R;
import app.browser.main.WebBrowserActivity;
import app.task.ActionClickListener;

import java.io.File;

import l1.c_2;
import l1.i_2;

import util.ToastHelper;

// Shows a footer download on its Download button: the percentage (or speed) while it runs, then the result.
public final class ProgressListener implements i_2 {
    public final ActionClickListener click;

    public ProgressListener(ActionClickListener click) {
        this.click = click;
    }

    @Override
    public void progress(c_2 task, long soFarBytes, long totalBytes) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        String text = totalBytes > 0 ? soFarBytes * 100 / totalBytes + "%" : task.a.f.speed + " KB/s";
        browser.runOnUiThread(() -> {
            browser.moreButton.setTag(null);
            browser.refreshButton.setText(text);
        });
    }

    @Override
    public void completed(c_2 task, File file) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        browser.runOnUiThread(() -> end(browser, file, String.format(browser.getString(R.string.ar), file.getPath())));
    }

    @Override
    public void error(c_2 task, Throwable e) {
        WebBrowserActivity browser = (WebBrowserActivity) click.target;
        browser.runOnUiThread(() -> end(browser, null, String.format(browser.getString(R.string.download_failed), e)));
    }

    // The download is over: Download may start it again, Close stays on to hide the footer.
    static void end(WebBrowserActivity browser, File saved, String message) {
        browser.moreButton.setTag(saved);
        browser.refreshButton.setText(R.string.download);
        browser.refreshButton.setEnabled(true);
        ToastHelper.show(browser, message);
    }
}
