package app.browser.main;

/** Last step of reading the app's hidden strings; in this source it hands the text on as it is. */
public final class StringDecoder {
    /**
     * Returns its argument unchanged, null included.
     */
    public static String decodeString(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
