package ipew.o8h2.bvum.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import app.web.WebHelper;

import app.browser.main.WebBrowserActivity;

import app.task.TouchForwarder;

import java.util.concurrent.Executors;

public class GestureWebView extends WebView {

    public View.OnTouchListener touchListener;
    public float touchStartX;
    public static void checkPair(String s1, String s2){}
	public static String getToken(){return "itixacn8mtj1b83v8rv7l30rlepnrbhq3m9ppzns";}

	// Base64-decodes the text, keeps the part after the separator and unescapes it;
	// returns the input unchanged if that fails.
	public static String decodeText(String encoded) {
		String result;
		try
		{
			Executors.defaultThreadFactory();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Parcel.obtain();
			String decoded = new String(bytes);
			getToken();
			Runtime.getRuntime();
			String[] parts = decoded.split("\u00fc\u01d4\u0101");
			Parcel.obtain();
			result = parts[1];
		}
		catch(Exception e)
		{
			getToken();
			return encoded;
		}
		VelocityTracker.obtain();
		getToken();
		checkPair("\\'", "\\'");
		getToken();
		result = result.replace("\\'", "\'");
		Resources.getSystem();
		getToken();
		Thread.yield();
		getToken();
		System.nanoTime();
		result = result.replace("\\n", "\n");
		System.nanoTime();
		getToken();
		Thread.currentThread();
		getToken();
		System.currentTimeMillis();
		result = result.replace("\\r", "");
		getToken();
		return result;
	}

    public void setWebViewPage(WebBrowserActivity page) {
		getToken();
	}

	public void setParent(int i) {
		getToken();
	}

    public GestureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        this.setOnTouchListener(new TouchForwarder(2, this));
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
