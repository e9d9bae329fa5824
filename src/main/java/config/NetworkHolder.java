package config;

import app.task.RequestQueue;

/** Holds the app's shared request queue; CoreApplication configures it under its lock. */
public final class NetworkHolder {
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static final RequestQueue queue = new RequestQueue(4);
}
