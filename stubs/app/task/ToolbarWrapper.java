// Stand-in for the support library's toolbar wrapper (home item state).
package app.task;

import android.view.View;
import android.view.Window;

public class ToolbarWrapper {
    public final View toolbar;
    public final CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;

    public ToolbarWrapper(View toolbar, CharSequence title) {
        this.toolbar = toolbar;
        this.title = title;
    }
}
