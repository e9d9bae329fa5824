/*
 * Handles focus changes for two kinds of owner, chosen at construction. Kind 0 passes the change
 * on to a SearchView's query-text focus listener. Any other kind switches a browser activity's
 * address field between an empty field for typing and a shortened page title. The browser case
 * reads the URL or title from one of two web views, picked by whether the current view is a
 * SecureWebView. decodeText unpacks Base64 text in the same way as in ActionClickListener, but
 * splits on a different marker.
 */
package app.task;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webcore.SecureWebView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TitleFocusListener
implements View.OnFocusChangeListener {
    // Selects which focus action onFocusChange runs.
    public final int kind;
    /**
     * Holds the SearchView for kind 0 or the WebBrowserActivity for any other kind, and
     * onFocusChange casts it to match.
     */
    public final KeyEvent.Callback owner;

    public TitleFocusListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.owner = callback;
        TitleFocusListener.constantTag();
    }

    // Takes the Base64 text, keeps the part after the marker and unescapes quotes and line breaks.
    public static String decodeText(String encoded) {
        String payload;
        try {
            Calendar.getInstance();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(data);
            TitleFocusListener.constantTag();
            // Keeps the segment after the first marker and before any next one; text without a
            // usable second part throws on parts[1], and the catch returns the input unchanged.
            String[] parts = text.split("\u00fc\u00f9\u010d");
            TimeUnit.values();
            payload = parts[1];
        }
        catch (Exception ignored) {
            TitleFocusListener.constantTag();
            return encoded;
        }
        Locale.getDefault();
        TitleFocusListener.constantTag();
        TitleFocusListener.constantTag();
        payload = payload.replace("\\'", "'");
        TitleFocusListener.constantTag();
        TitleFocusListener.noop("\\n", "\\n");
        TitleFocusListener.constantTag();
        TitleFocusListener.noop("\n", "\n");
        payload = payload.replace("\\n", "\n");
        Locale.getDefault();
        TitleFocusListener.constantTag();
        Runtime.getRuntime();
        TitleFocusListener.constantTag();
        TitleFocusListener.noop("", "");
        // Removes literal backslash-r pairs instead of converting them, so an escaped \r\n pair
        // ends up as a single newline.
        payload = payload.replace("\\r", "");
        TimeUnit.values();
        TitleFocusListener.constantTag();
        return payload;
    }

    public static void noop(String first, String second) {}

    public static String constantTag() {
        return "irxge1guadgtbez";
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                SearchView searchView = (SearchView)owner;
                // Passes the SearchView, not the view whose focus changed, as the source; when no
                // listener is set the change is ignored.
                View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
                if (listener != null) {
                    listener.onFocusChange(searchView, hasFocus);
                }
                TitleFocusListener.constantTag();
                return;
            }
            default: {
                WebBrowserActivity activity = (WebBrowserActivity)owner;
                ViewGroup webView = activity.currentWebView;
                // With no current web view neither branch runs, so the field keeps its text and
                // the keyboard is left alone.
                if (webView != null) {
                    if (hasFocus) {
                        // On gaining focus, clears the field only when the active web view has a
                        // URL; a SecureWebView selects x5WebView, and anything else selects
                        // systemWebView.
                        if (webView instanceof SecureWebView ? activity.x5WebView.getUrl() != null : activity.systemWebView.getUrl() != null) {
                            TextView urlInput = activity.urlInput;
                            TitleFocusListener.constantTag();
                            System.currentTimeMillis();
                            urlInput.setText("");
                        }
                    } else {
                        String title = webView instanceof SecureWebView ? activity.x5WebView.getTitle() : activity.systemWebView.getTitle();
                        // Cuts titles longer than 14 characters to their first 14 plus "...", so a
                        // 20-character title becomes 17 characters, while a title of exactly 14 is
                        // kept whole.
                        if (title != null && title.length() > 14) {
                            String shortTitle = String.valueOf(title.subSequence(0, 14));
                            TitleFocusListener.constantTag();
                            title = shortTitle + "...";
                        }
                        activity.urlInput.setText(title);
                        TitleFocusListener.constantTag();
                        TitleFocusListener.noop("x5THlMSNw7zDucSNeDVqSGxNU0x4NXBteElOcGJuQjFkRjl0WlhSb2IyVEhtbWJFZzhPNng1VEVpdz09w7zDucSNYceUxI8=",
                                "x5THlMSNw7zDucSNeDVqSGxNU0x4NXBteElOcGJuQjFkRjl0WlhSb2IyVEhtbWJFZzhPNng1VEVpdz09w7zDucSNYceUxI8=");
                        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
                        // Hides the keyboard with the window token of the view that lost focus,
                        // after the title has been written back.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                TitleFocusListener.constantTag();
                return;
            }
        }
    }
}
