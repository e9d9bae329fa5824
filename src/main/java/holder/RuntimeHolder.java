package holder;

/** Holds the object the runtime hands the application at start. */
public final class RuntimeHolder {
    /**
     * Static, so it lives as long as the process; null until set.
     */
    public static Object value;
}
