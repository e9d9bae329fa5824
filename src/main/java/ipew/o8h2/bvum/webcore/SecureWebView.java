package ipew.o8h2.bvum.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import com.tencent.smtt.sdk.WebView;

import app.task.TouchForwarder;

import java.util.Calendar;
import java.util.Collections;

public class SecureWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled") public SecureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getView().setClickable(true);
        this.getView().setOnTouchListener(new TouchForwarder(3, this));
        getKey();
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeText(String encoded) {
		String result;
		try
		{
			Resources.getSystem();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Calendar.getInstance();
			String decoded = new String(bytes);
			getKey();
			SystemClock.elapsedRealtime();
			String[] parts = decoded.split("f\u01d8\u0113");
			Resources.getSystem();
			result = parts[1];
		}
		catch(Exception e)
		{
			getKey();
			return encoded;
		}
		getKey();
		Thread.currentThread();
		getKey();
		Thread.yield();
		result = result.replace("\\'", "\'");
		Resources.getSystem();
		getKey();
		Collections.emptySet();
		getKey();
		result = result.replace("\\n", "\n");
		Parcel.obtain();
		getKey();
		checkPair("\\r", "\\r");
		getKey();
		checkPair("", "");
		result = result.replace("\\r", "");
		SystemClock.uptimeMillis();
		getKey();
		return result;
	}
	public static void checkPair(String s1, String s2){}
	public static String getKey(){return "d9cv0zlf8nh2bypq0sazcbc270z05ox97fs8v0pmbivkyxw3";}
}
