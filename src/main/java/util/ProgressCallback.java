package util;

import app.browser.R;
import app.browser.main.WebBrowserActivity;

/** The web views' text zoom, and the page colour that tints the screen's top. */
public final class ProgressCallback {
    /**
     * Percent; 100 is normal size.
     */
    public static int textZoom = 100;

    public static void applyPixel(WebBrowserActivity browser, int colour) {
        browser.getWindow().setStatusBarColor(colour);
        // R.id.dm must be in the current layout, or this throws.
        browser.findViewById(R.id.dm).setBackgroundColor(colour);
    }
}
