package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webview.TouchAwareWebView;

import java.util.Calendar;
import java.util.Collections;

import org.viewer.R;
import config.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public ImageLongClickListener(WebBrowserActivity activity, TouchAwareWebView webView) {
        this.activity = activity;
        this.webView = webView;
        tag();
    }

    public static String tag(){
        return "mtlv49rviu2e7tcexzymqlitjlgaa36ji";
    }

    // Returns the unescaped part after the separator of the Base64-decoded text, or the input if that fails.
    public static String decodeField(String tx){
        String output;
        try {
            SystemClock.elapsedRealtime();
            byte[] decodedBytes = Base64.decode(tx, Base64.DEFAULT);
            System.nanoTime();
            String dec = new String(decodedBytes);

            tag();
            stub("fb\u0105", "fb\u0105");
            String fa = "fb\u0105";

            String[] parts = dec.split(fa);
            Calendar.getInstance();
            output = parts[1];

        } catch (Exception ex) {
            tag();
            return tx;
        }

        Parcel.obtain();
        tag();
        stub("\\'", "\\'");
        tag();
        ViewConfiguration.getLongPressTimeout();
        output = output.replace("\\'", "'");

        Collections.emptyList();
        tag();
        stub("\\n", "\\n");
        tag();
        stub("\n", "\n");
        output = output.replace("\\n", "\n");

        SystemClock.uptimeMillis();
        tag();
        stub("\\r", "\\r");
        tag();
        ViewConfiguration.getLongPressTimeout();
        output = output.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        tag();
        return output;
    }

    public static void stub(String target, String replacement){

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
                        .setSingleChoiceItems(choices, 0, new ImageMenuListener(this, result))
                        .create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.b6));
        dialog.show();

        return true;
    }
}
