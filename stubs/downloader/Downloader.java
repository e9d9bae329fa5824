// Stand-in for a file-download library's downloader: the lock and the running tasks.
package downloader;

import java.util.ArrayList;
import java.util.List;

public final class Downloader {
    public static final Object LOCK = new Object();
    final List<DownloadTask> running = new ArrayList<>();

    // Stops every running download; a stopped download reports nothing and leaves no file.
    public void pauseAll() {
        synchronized (LOCK) {
            for (DownloadTask task : running) {
                task.paused = true;
            }
            running.clear();
        }
    }
}
