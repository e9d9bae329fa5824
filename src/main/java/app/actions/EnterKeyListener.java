package app.actions;

import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.main.WebBrowserActivity;

import java.util.Locale;

public final class EnterKeyListener implements View.OnKeyListener {
    public final WebBrowserActivity owner;

    public EnterKeyListener(WebBrowserActivity owner) {
        this.owner = owner;
        sentinel();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebBrowserActivity browser = this.owner;
            browser.loadUrl(browser.urlInput.getText().toString());
        }
        return false;
    }

    public static void sentinel(String first, String second) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks
    public static String decodeText(String encoded) {
        String part;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(encoded, 0);
            Locale.getDefault();
            String decoded = new String(bytes);
            sentinel();
            sentinel("b\ue7c8\u0109", "b\ue7c8\u0109");
            String[] parts = decoded.split("b\ue7c8\u0109");
            Locale.getDefault();
            part = parts[1];
        } catch (Exception e) {
            sentinel();
            return encoded;
        }
        sentinel();
        VelocityTracker.obtain();
        sentinel();
        sentinel("'", "'");
        String unquoted = part.replace("\\'", "'");
        Looper.getMainLooper();
        sentinel();
        sentinel();
        sentinel("\n", "\n");
        String withBreaks = unquoted.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        sentinel();
        sentinel("\\r", "\\r");
        sentinel();
        Looper.getMainLooper();
        String result = withBreaks.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        sentinel();
        return result;
    }

    // Returns a fixed marker; callers ignore the result
    public static String sentinel() {
        return "krsm1m4657b9zn07qytckzm9owyizusuedp1cg2k0u45r3t";
    }
}
