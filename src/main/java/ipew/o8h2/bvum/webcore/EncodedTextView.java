package ipew.o8h2.bvum.webcore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import app.task.BaseWebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class EncodedTextView extends BaseWebView {

    public EncodedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getToken();
    }
	public static String getToken(){return "iq8cuq20xtglwvndwdgo6e4pq1";}
	public static void checkPair(String s1, String s2){}

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeText(String result) {
		try
		{
			byte[] encryptedBytes = Base64.decode(result, Base64.DEFAULT);
            TimeUnit.values();
            String decryptedString = new String(encryptedBytes);
            getToken();
            checkPair("\u01d8e\u0113", "\u01d8e\u0113");
            String[] array = decryptedString.split("\u01d8e\u0113");
            result = array[1];
		}
		catch(Exception e)
		{
			getToken();
			return result;
		}
		Calendar.getInstance();
		getToken();
		getToken();
		checkPair("'", "'");
		String s3 = result.replace("\\'", "\'");
        Thread.currentThread();
        getToken();
        checkPair("\\n", "\\n");
        getToken();
        String s4 = s3.replace("\\n", "\n");
        Calendar.getInstance();
        getToken();
        checkPair("\\r", "\\r");
        getToken();
        System.nanoTime();
        result = s4.replace("\\r", "");
        Collections.emptyList();
        getToken();
        return result;
	}
}
