package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.actions.ButtonClickListener;
import app.task.ActionClickListener;
import app.task.BackgroundTask;
import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class WebHelper {

    public static final String[] firstStrings;

    public static final String[] secondStrings;

    static {
        empty();
        stub("",
                "");

        String encodedString4 = StringDecoder.decodeString(decode(""));
        empty();
        Collections.emptyList();
        String encodedString5 = StringDecoder.decodeString(decode(""));
        empty();
        String encodedString1 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString2 = StringDecoder.decodeString(decode(""));
        empty();
        ViewConfiguration.getPressedStateDuration();
        String encodedString3 = StringDecoder.decodeString(decode(""));

        firstStrings = new String[]{encodedString1, encodedString2, encodedString3, encodedString4, encodedString5};
        empty();
        stub("",
                "");

        String encodedString6 = StringDecoder.decodeString(decode(""));
        empty();
        System.nanoTime();
        String encodedString7 = StringDecoder.decodeString(decode(""));
        empty();
        Collections.emptySet();
        String encodedString8 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString9 = StringDecoder.decodeString(decode(""));
        empty();
        Collections.emptyList();
        String encodedString10 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString11 = StringDecoder.decodeString(decode(""));
        empty();
        Locale.getDefault();
        String encodedString12 = StringDecoder.decodeString(decode(""));
        empty();
        Executors.defaultThreadFactory();
        String encodedString13 = StringDecoder.decodeString(decode(""));
        empty();
        String encodedString14 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString15 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString16 = StringDecoder.decodeString(decode(""));
        empty();
        stub("",
                "");
        String encodedString17 = StringDecoder.decodeString(decode(""));
        empty();
        SystemClock.uptimeMillis();
        String encodedString18 = StringDecoder.decodeString(decode(""));
        empty();
        VelocityTracker.obtain();
        String encodedString19 = StringDecoder.decodeString(decode(""));
        empty();
        Runtime.getRuntime();
        String encodedString20 = StringDecoder.decodeString(decode(""));
        empty();
        ViewConfiguration.getLongPressTimeout();
        String encodedString21 = StringDecoder.decodeString(decode(""));
        empty();
        String encodedString22 = StringDecoder.decodeString(decode(""));
        empty();
        SystemClock.elapsedRealtime();
        String encodedString23 = StringDecoder.decodeString(decode(""));
        secondStrings = new String[]{encodedString6, encodedString7, encodedString8, encodedString9, encodedString10, encodedString11, encodedString12, encodedString13, encodedString14, encodedString15, encodedString16, encodedString17, encodedString18, encodedString19, encodedString20, encodedString21, encodedString22, encodedString23};
        empty();
    }

    public static HashMap values;

    public static int count;






    /**
     * Stores a value under a key that is not stored yet; for a "key=value" string
     * only the value is kept, without quotes and ']'.
     */
    public static void putParam(String key, String val) {
        if (values == null) {
            values = new HashMap();
        }
        if (values.containsKey(key)) {
            empty();
            return;
        }
        if (val != null) {
            empty();
            if (val.contains("=")) {
                String[] vs = val.split("=", -1);
                if (vs != null && vs.length >= 2) {
                    String raw = vs[1];
                    empty();
                    Resources.getSystem();
                    empty();
                    Thread.yield();
                    String unquoted = raw.replace("\"", "");
                    empty();
                    stub("]", "]");
                    val = unquoted.replace("]", "");
                    values.put(key, val);

                }
            } else {
                values.put(key, val);
            }
        } else {
            values.put(key, val);
        }
        empty();
    }

    public static void stub(String target, String replacement) {

    }






    public static void showMessage(Context context, String message) {
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            activity.runOnUiThread(new BackgroundTask(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

        empty();
    }

    public static void setupControls(Context mContext, String mUrl) {
        WebBrowserActivity activity = (WebBrowserActivity) mContext;
        activity.footerView.setVisibility(View.VISIBLE);
        activity.refreshButton.setOnClickListener(new ActionClickListener(activity, mUrl, 2));
        activity.refreshButton.performClick();

        activity.moreButton.setOnClickListener(new ButtonClickListener(activity, 1));
        activity.closeButton.setOnClickListener(new ButtonClickListener(activity, 2));

        empty();
    }

    // Returns the unescaped part after the separator of the Base64-decoded text, or the input if that fails.
    public static String decode(String encodedData) {
        String output;
        try {
            SystemClock.elapsedRealtime();
            byte[] decodedBytes = Base64.decode(encodedData, Base64.DEFAULT);
            Collections.emptySet();
            String pre = new String(decodedBytes);
            empty();
            SystemClock.uptimeMillis();
            String[] parts = pre.split("");
            Resources.getSystem();
            output = parts[1];

        } catch (Exception ex) {
            empty();
            return encodedData;
        }
        Looper.getMainLooper();
        empty();
        stub("\\'", "\\'");
        empty();
        stub("'", "'");
        output = output.replace("\\'", "'");
        Thread.currentThread();
        empty();
        stub("", "");
        empty();
        SystemClock.uptimeMillis();
        output = output.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        empty();
        stub("", "");
        empty();
        Thread.currentThread();
        output = output.replace("", "");
        Looper.getMainLooper();
        empty();
        return output;


    }
    public static String empty(){
        return "";
    }

}
