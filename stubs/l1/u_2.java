// Stand-in for a file-download library's downloader (obfuscated names kept): the lock and the running tasks.
package l1;

import java.util.ArrayList;
import java.util.List;

public final class u_2 {
    public static final Object c = new Object();
    final List<c_2> running = new ArrayList<>();

    // Stops every running download; a stopped download reports nothing and leaves no file.
    public void pauseAll() {
        synchronized (c) {
            for (c_2 task : running) {
                task.paused = true;
            }
            running.clear();
        }
    }
}
