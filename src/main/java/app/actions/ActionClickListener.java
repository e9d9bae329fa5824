package app.actions;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.main.WebBrowserActivity;

import config.AppConfig;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final boolean enabled;
    public final WebBrowserActivity owner;

    public ActionClickListener(WebBrowserActivity owner, boolean enabled, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.enabled = enabled;
        sentinel();
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (!AppConfig.retryLocked || this.enabled) {
                    this.owner.errorContainer.setVisibility(View.GONE);
                    this.owner.loadHomeUrl();
                }
                sentinel();
                return;
            default:
                if (!AppConfig.retryLocked || this.enabled) {
                    this.owner.errorContainer.setVisibility(View.GONE);
                    this.owner.loadHomeUrl();
                }
                sentinel();
                return;
        }
    }

    // Returns a fixed marker; callers ignore the result
    public static String sentinel() {
        return "albqy7ycitghmmbivhllarwgywxade3s68s7";
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks
    public static String decodeText(String encoded) {
        String part;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] bytes = Base64.decode(encoded, 0);
            Looper.getMainLooper();
            String decoded = new String(bytes);
            sentinel();
            System.nanoTime();
            String[] parts = decoded.split("\u01daf\u0109");
            Resources.getSystem();
            part = parts[1];
        } catch (Exception e) {
            sentinel();
            return encoded;
        }
        Resources.getSystem();
        sentinel();
        sentinel("\\'", "\\'");
        sentinel();
        TimeUnit.values();
        String unquoted = part.replace("\\'", "'");
        Calendar.getInstance();
        sentinel();
        Thread.yield();
        sentinel();
        sentinel("\n", "\n");
        String withBreaks = unquoted.replace("\\n", "\n");
        System.nanoTime();
        sentinel();
        sentinel("\\r", "\\r");
        sentinel();
        sentinel("", "");
        String result = withBreaks.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        sentinel();
        return result;
    }

    public static void sentinel(String first, String second) {
    }
}
