// Stand-in for a file-download library's task (obfuscated names kept): an HTTP download on its own thread.
package l1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

public final class c_2 {
    public final String url;
    public String e;           // the path: a folder when g is set
    public String f;           // the file name; null takes it from the URL
    public boolean g;
    public i_2 h;
    public int i;              // least milliseconds between two progress reports
    public boolean k;          // the task belongs to a queue, which starts it
    public final Hunter a = new Hunter();
    volatile boolean paused;

    public c_2(String url) {
        this.url = url;
    }

    public static final class Hunter {
        public final SpeedMonitor f = new SpeedMonitor();
    }

    public static final class SpeedMonitor {
        public int f = 1000;   // least milliseconds between two speed updates
        public volatile long speed;  // KB/s
        long mark, markBytes;

        void update(long soFar, long now) {
            if (now - mark >= f) {
                speed = mark == 0 ? 0 : (soFar - markBytes) * 1000 / (now - mark) / 1024;
                mark = now;
                markBytes = soFar;
            }
        }
    }

    public void c() {
        synchronized (u_2.c) {
            t_2.a.running.add(this);
        }
        new Thread(this::download, "download").start();
    }

    void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String name = f != null ? f : new File(connection.getURL().getPath()).getName();
            File file = g ? Paths.get(e, name.isEmpty() ? "download" : name).toFile() : new File(e);
            File folder = file.getAbsoluteFile().getParentFile();
            folder.mkdirs();
            long total = connection.getContentLengthLong(), soFar = 0, reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    a.f.update(soFar, now);
                    if (now - reported >= i) {
                        reported = now;
                        h.progress(this, soFar, total);
                    }
                }
            }
            if (paused) {
                file.delete();
            } else {
                h.completed(this, file);
            }
        } catch (Exception ex) {
            if (!paused) {
                h.error(this, ex);
            }
        } finally {
            synchronized (u_2.c) {
                t_2.a.running.remove(this);
            }
        }
    }
}
