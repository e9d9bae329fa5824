package app.task;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Base of the app's own web view classes. */
public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        // There is only the inflation constructor, so instances need a Context and attrs.
        super(context, attrs);
    }
}
