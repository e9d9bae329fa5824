/*
 * Exposes three methods to page JavaScript, which the web view calls off the main thread.
 * getSource compares the string the page sends against two decoded constants and sets
 * CoreApplication.isDebug; down hands a data URL and file name to a FileDownloadTask on the shared
 * TaskExecutor; openImage does nothing.
 */
package app.webview;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.web.TaskExecutor;
import app.browser.main.CoreApplication;

/**
 * Bridge for JavaScript on Web View
 */
public final class X5JsBridge {


    /**
     * Helper for Web View
     */
    public final WebViewHelper holder;

    /**
     * Constructor
     */
    public X5JsBridge(final WebViewHelper holder) {
        this.holder = holder;
        marker();
    }

    public static String marker() {
        return "jp5scudsa8fmidnup4clq";
    }


    /**
     * Receives a value from the page and stores whether it matches
     */
    @JavascriptInterface
    public void getSource(final String html) {

        /* Main */
        final String label = decodeSplit("x5Tun4jEj8O8x5bEj3RydWXDvMeWxI9jw7nEkQ==");
        String entry = html;
        // A match with the first constant sets the flag to true and returns.
        if (label.equals(entry)) {
            CoreApplication.isDebug = label.equals(entry);
            marker();
            return;
        }

        marker();

        final String v = decodeSplit("x5zDusSRw7zHlsSPZmFsc2XDvMeWxI9lZsST");
        entry = html;
        if (v.equals(entry)) {
            // This branch is reached only when the first comparison failed, so the flag is always
            // set to false here; any other input leaves it unchanged.
            CoreApplication.isDebug = label.equals(entry);
        }
        marker();
    }

    /**
     * Ignored
     */
    @JavascriptInterface
    public void openImage(final String url) {
        marker();
    }

    /**
     * Starts a download on a worker thread
     */
    @JavascriptInterface
    public void down(final String dataUrl, final String fileName) {
        final Context context = holder.context;
        // The download runs on the executor, not on the calling thread.
        TaskExecutor.getInstance().execute(new FileDownloadTask(context, fileName, dataUrl, 1));
        marker();
    }


    public static String decodeSplit(final String textBase64) {


        try {
            byte[] data = Base64.decode(textBase64, Base64.DEFAULT);
            final String text = new String(data);
            // Fewer than two pieces make data2[1] throw, and the catch then returns the input as
            // given.
            String[] data2 = text.split("\u00fc\u01d6\u010f");

            return data2[1].replace("\\'", "'")
                    .replace("\\n", "\n")
                    .replace("\\r", "");
        } catch (Exception e) {
            return textBase64;
        }
    }

    public static void trace(String a, String b) { }
}
