// Stand-in for the support library's overflow menu popup helper.
package app.task;

import android.view.View;

public class OverflowPopup {
    public View anchor;
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        showing = true;
    }
}
