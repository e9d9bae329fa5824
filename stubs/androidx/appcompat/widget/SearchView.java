// Stand-in for the support library's SearchView (its query focus listener).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
