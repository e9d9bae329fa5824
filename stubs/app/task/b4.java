// Stand-in for the support library's toolbar wrapper (home item state).
package app.task;

import android.view.View;
import android.view.Window;

public class b4 {
    public final View a;
    public final CharSequence h;
    public Window.Callback k;
    public boolean l;

    public b4(View toolbar, CharSequence title) {
        this.a = toolbar;
        this.h = title;
    }
}
