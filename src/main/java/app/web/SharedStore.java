package app.web;

import java.util.Hashtable;

/** The stored preferences, copied in at start. */
public final class SharedStore {
    /**
     * A Hashtable, so single reads and writes are synchronized and null keys or values are
     * rejected.
     */
    public static final Hashtable<String, Object> entries = new Hashtable<>();
}
