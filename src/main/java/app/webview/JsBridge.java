/*
 * Exposes methods to page JavaScript; WebView calls @JavascriptInterface methods on its own
 * background thread rather than the UI thread. down hands a data URL and file name to
 * FileDownloadTask through TaskExecutor's shared instance. getSource compares page-supplied text
 * against two decoded values and sets CoreApplication.isDebug. openImage accepts a URL but does
 * nothing with it.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import app.browser.main.CoreApplication;
import app.web.TaskExecutor;

import java.util.Collections;
import java.util.Locale;

public final class JsBridge {
    public final WebViewConfigurator host;

    public JsBridge(WebViewConfigurator configurator) {
        this.host = configurator;
        marker();
    }

    // Intentionally does nothing.
    public static void noop(String first, String second) {}

    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "ak3fa0su6f9o6vb35";
    }

    // Decodes a Base64 string and unescapes the part after the separator; returns the input unchanged on failure.
    public static String decode(String encoded) {
        String value;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(bytes);
            marker();
            System.currentTimeMillis();
            // Index 1 keeps the text between the first and second separator. A missing separator
            // throws and returns the raw input.
            value = decoded.split("\u00fac\u0111")[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        VelocityTracker.obtain();
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        String unescaped = value.replace("\\'", "'");
        Collections.emptyList();
        marker();
        noop("\\n", "\\n");
        marker();
        SystemClock.elapsedRealtime();
        String withNewlines = unescaped.replace("\\n", "\n");
        marker();
        Collections.emptySet();
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        marker();
        return result;
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Context context = this.host.context;
        // Action 0 is passed, though FileDownloadTask treats every action the same. An empty
        // fileName makes the task generate a name.
        TaskExecutor.getInstance().execute(new FileDownloadTask(context, fileName, dataUrl, 0));
        marker();
    }

    @JavascriptInterface
    public void getSource(String html) {
        marker();
        Locale.getDefault();
        String expected = decode("7p+IYsSTw7pjxJF0cnVlw7pjxJHHmMO5xJM=");
        // A match with the first value sets isDebug to true. In the else branch
        // expected.equals(html) is already false, so matching the second value sets isDebug to
        // false. Any other text leaves the flag unchanged.
        if (expected.equals(html)) {
            CoreApplication.isDebug = expected.equals(html);
        } else {
            marker();
            noop("w7rhyBPBveORjZLoaXKos2sxvNOWqK7hoOEF", "w7rhyBPBveORjZLoaXKos2sxvNOWqK7hoOEF");
            if (decode("w7rhyBPBveORjZLoaXKos2sxvNOWqK7hoOEF").equals(html)) {
                CoreApplication.isDebug = expected.equals(html);
            }
        }
        marker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        marker();
    }
}
