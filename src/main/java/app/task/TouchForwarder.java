package app.task;

import android.view.MotionEvent;
import android.view.View;

/** The web views' touch listener (2 = system, 3 = X5): a touch gives the web view the focus, so page inputs get the keyboard. */
public final class TouchForwarder implements View.OnTouchListener {
    public final int kind;
    public final View view;

    public TouchForwarder(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Focus is requested only when missing, on touch down or up.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        // False lets the web view still handle the touch itself.
        return false;
    }
}
