package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webview.GestureWebView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.viewer.R;
import config.AppConfig;

public final class LinkLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public LinkLongClickListener(WebBrowserActivity activity, GestureWebView webView) {
        this.activity = activity;
        this.webView = webView;
        marker();
    }

    // Returns the unescaped part after the separator of the Base64-decoded text, or the input if that fails.
    public static String decodeField(String tx){

        String output;
        try {

            byte[] decodedBytes = Base64.decode(tx, Base64.DEFAULT);
            Runtime.getRuntime();
            String dec = new String(decodedBytes);
            marker();
            stub("f\u00fc\u0107", "f\u00fc\u0107");
            String fa = "f\u00fc\u0107";
            String[] parts = dec.split(fa);
            VelocityTracker.obtain();
            output = parts[1];

        } catch (Exception ex) {
            marker();
            return tx;
        }

        System.nanoTime();
        marker();
        marker();
        Locale.getDefault();
        output = output.replace("\\'", "'");

        Executors.defaultThreadFactory();
        marker();
        TimeUnit.values();
        marker();
        stub("\n", "\n");
        output = output.replace("\\n", "\n");

        ViewConfiguration.getLongPressTimeout();
        marker();
        stub("\\r", "\\r");
        marker();
        stub("", "");
        output = output.replace("\\r", "");

        Collections.emptyList();
        marker();
        return output;
    }

    public static void stub(String target, String replacement){

    }

    public static String marker(){
        return "xvoo77gq6yx3ttzg7nbtff8nvrwdarnctj8";
    }

    @Override
    public boolean onLongClick(View view) {

        if (!((WebBrowserActivity)this.activity).checkStoragePermission())
            return false;

        final WebView.HitTestResult result = webView.getHitTestResult();
        if ((result.getType() != WebView.HitTestResult.IMAGE_TYPE) && (result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
            return false;

        if (!AppConfig.longPressMenuEnabled) {
            return true;
        }

        AppConfig.prepareLongPressMenu(activity);

        final String[] choices = {
                activity.getString(R.string.b4),
                activity.getString(R.string.b8),
                activity.getString(R.string.b7),
                activity.getString(R.string.ai),
        };

        final AlertDialog dialog =
                new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(choices, 0, new LinkMenuListener(this, result))
                        .create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.b6));
        dialog.show();

        return true;
    }

}
