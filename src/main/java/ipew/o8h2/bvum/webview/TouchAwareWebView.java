package ipew.o8h2.bvum.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.web.WebHelper;

import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webcore.SecureWebView;

import java.util.Collections;

public class TouchAwareWebView extends SecureWebView {

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeText2(String result) {
		try
		{
            Looper.getMainLooper();
			byte[] encryptedBytes = Base64.decode(result, Base64.DEFAULT);
            Collections.emptySet();
            String decryptedString = new String(encryptedBytes);
            getToken();
            System.currentTimeMillis();
            String[] array = decryptedString.split("\u00fcf\u0115");
            ViewConfiguration.getPressedStateDuration();
            result = array[1];
		}
		catch(Exception e)
		{
			getToken();
			return result;
		}
		getToken();
		checkPair2("\\'", "\\'");
		getToken();
		String s1 = result.replace("\\'", "\'");
        ViewConfiguration.getPressedStateDuration();
        getToken();
        checkPair2("\\n", "\\n");
        getToken();
        String s2 = s1.replace("\\n", "\n");
        Collections.emptyList();
        getToken();
        System.currentTimeMillis();
        getToken();
        checkPair2("", "");
        result = s2.replace("\\r", "");
        Resources.getSystem();
        getToken();
        return result;
	}
	public static void checkPair2(String s1, String s2){}
	public static String getToken(){return "lzxlkbcmn5m7udw09m717nuotazge3fv5qp3kguwz";}

    public View.OnTouchListener touchListener;
    public float touchStartX;

    public void setWebViewPage(WebBrowserActivity page) {
		getToken();
	}

	public void setParent(int i) {
		getToken();
	}

    public TouchAwareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getToken();
    }

    @Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the touch started
                ev.getRawY();
                touchStartX = ev.getRawX();
				break;
            case MotionEvent.ACTION_MOVE:
                // Let the parent intercept moves that started within the first fifth
                requestDisallowInterceptTouchEvent((touchStartX < WebHelper.count * 1.0f / 5) ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setOnTouchListenerWebview(View.OnTouchListener l) {
		getToken();
        touchListener = l;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		getToken();
		super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
		getToken();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        boolean c = false;
		
		if (direction < 0)
		{
			if (offset > 0)
			{
				c = true;
			}
		}
		else
		{
			if (offset < range - 1)
			{
				c = true;
			}
		}
		return c;
    }
}
