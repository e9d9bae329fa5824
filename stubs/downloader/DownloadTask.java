// Stand-in for a file-download library's task: an HTTP download on its own thread.
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

public final class DownloadTask {
    public final String url;
    public String path;              // a folder when pathAsDirectory is set
    public String fileName;          // null takes it from the URL
    public boolean pathAsDirectory;
    public DownloadListener listener;
    public int progressInterval;     // least milliseconds between two progress reports
    public boolean attachedToQueue;  // the task belongs to a queue, which starts it
    public final Hunter hunter = new Hunter();
    volatile boolean paused;

    public DownloadTask(String url) {
        this.url = url;
    }

    public static final class Hunter {
        public final SpeedMonitor speedMonitor = new SpeedMonitor();
    }

    public static final class SpeedMonitor {
        public int minInterval = 1000;   // least milliseconds between two speed updates
        public volatile long speed;  // KB/s
        long mark, markBytes;

        void update(long soFar, long now) {
            if (now - mark >= minInterval) {
                speed = mark == 0 ? 0 : (soFar - markBytes) * 1000 / (now - mark) / 1024;
                mark = now;
                markBytes = soFar;
            }
        }
    }

    /**
     * attachedToQueue is never checked here, so a queued task still starts on its own thread,
     * whereas the library refuses to start a task that belongs to a queue.
     */
    public void start() {
        synchronized (Downloader.LOCK) {
            DownloaderHolder.INSTANCE.running.add(this);
        }
        new Thread(this::download, "download").start();
    }

    void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String name = fileName != null ? fileName : new File(connection.getURL().getPath()).getName();
            File file = pathAsDirectory ? Paths.get(path, name.isEmpty() ? "download" : name).toFile() : new File(path);
            File folder = file.getAbsoluteFile().getParentFile();
            folder.mkdirs();
            long total = connection.getContentLengthLong(), soFar = 0, reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    hunter.speedMonitor.update(soFar, now);
                    if (now - reported >= progressInterval) {
                        reported = now;
                        listener.progress(this, soFar, total);
                    }
                }
            }
            if (paused) {
                file.delete();
            } else {
                listener.completed(this, file);
            }
        } catch (Exception ex) {
            if (!paused) {
                listener.error(this, ex);
            }
        } finally {
            synchronized (Downloader.LOCK) {
                DownloaderHolder.INSTANCE.running.remove(this);
            }
        }
    }
}
