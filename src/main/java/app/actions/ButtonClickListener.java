/*
 * Handles the two footer buttons according to kind. Kind 1 opens the file stored as moreButton's
 * tag. Any other kind pauses all downloads and resets the footer so Download can be pressed again.
 */
package app.actions;

import android.view.View;

import app.browser.R;
import app.browser.main.WebBrowserActivity;

import downloader.DownloaderHolder;

import installer.FileInstaller;

import java.io.File;

import util.ToastHelper;

// The download footer's Open (1: the saved file) and Close (2: stop the download, hide the footer) buttons.
public final class ButtonClickListener implements View.OnClickListener {
    public final WebBrowserActivity browser;
    public final int kind;

    public ButtonClickListener(WebBrowserActivity browser, int kind) {
        this.browser = browser;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            // ProgressListener clears this tag while a download runs, and sets it to the saved
            // file (or null after an error) when the download ends.
            File file = (File) browser.moreButton.getTag();
            if (file == null) {
                ToastHelper.show(browser, browser.getString(R.string.download_not_ready));
            } else {
                FileInstaller.open(browser, file);
            }
            return;
        }
        // Pauses every download in the holder, not only the footer's.
        DownloaderHolder.INSTANCE.pauseAll();
        browser.footerView.setVisibility(View.GONE);
        browser.refreshButton.setText(R.string.download);
        browser.refreshButton.setEnabled(true);
        // Close is disabled once the footer is hidden.
        browser.closeButton.setEnabled(false);
    }
}
