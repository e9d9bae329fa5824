// Stand-in for a file-download library's listener: called on the download's thread.
package downloader;

import java.io.File;

public interface DownloadListener {
    void progress(DownloadTask task, long soFarBytes, long totalBytes);

    void completed(DownloadTask task, File file);

    void error(DownloadTask task, Throwable e);
}
