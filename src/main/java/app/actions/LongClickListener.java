package app.actions;

import android.view.View;

/** Set on a web view (0 = X5, 1 = system) when long clicks are not allowed: it consumes them. */
public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        // True consumes the long click, so no selection or menu follows.
        return true;
    }
}
