package app.task;

import app.dialog.TaskExecutor;
import app.web.ClientWrapper;

/** The app's request queue: its delivery executor, HTTP client and policies. */
public final class RequestQueue {
    public final int threads;
    public TaskExecutor executor;
    public Object callback;
    public ClientWrapper client;
    public Object cache;
    public Object retryPolicy;

    public RequestQueue(int threads) {
        // Only threads is set here; the other fields start null.
        this.threads = threads;
    }
}
