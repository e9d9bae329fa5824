package app.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work, such as decoding a picked picture, on background threads.
public final class TaskExecutor {

    public static TaskExecutor instance;

    /**
     * Cached pool: idle threads are reused, new ones are made as needed.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
