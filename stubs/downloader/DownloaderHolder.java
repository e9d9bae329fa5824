// Stand-in for a file-download library's holder of its one downloader.
package downloader;

public final class DownloaderHolder {
    public static final Downloader INSTANCE = new Downloader();
}
