/*
 * Handles a choice from the long-press image menu: the X5 hit-test result supplies the image URL,
 * and the shared choose step dismisses the menu and then saves, copies or opens the image. Saving
 * runs on a new thread. It writes a data: URL's payload, or downloads an http(s) URL, into the
 * app's external Pictures folder, names the file from its MIME type, and posts a BackgroundTask of
 * kind 12 back to the UI thread. Any failure during saving is shown as a toast with the exception
 * text.
 */
package app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.browser.main.WebBrowserActivity;
import app.task.BackgroundTask;
import config.AppConfig;
import util.ToastHelper;

// The X5 long-press image menu: 0 save the image, 1 copy its link, 2 open it, 3 close.
public final class ImageMenuListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener listener;
    public final WebView.HitTestResult result;

    public ImageMenuListener(ImageLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose(listener.activity, result.getExtra(), dialog, which);
    }

    // The menu choice `which` for the image at url (http(s) or data:); shared with LinkMenuListener.
    static void choose(Activity activity, String url, DialogInterface dialog, int which) {
        // The menu is dismissed first for every choice, including 3, which does nothing more.
        dialog.dismiss();
        switch (which) {
            case 0:
                new Thread(() -> save(activity, url)).start();
                break;
            case 1:
                // The URL serves as both the clip's label and its text, and the toast shows what
                // was copied.
                activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(url, url));
                ToastHelper.show(activity, url);
                break;
            case 2:
                ((WebBrowserActivity) activity).loadUrl(url);
                break;
        }
    }

    // Worker thread: writes the image to the app's Pictures folder, then shows the saved-file dialog.
    static void save(Activity activity, String url) {
        try {
            // getExternalFilesDir may return null when shared storage is unavailable; the
            // exception that follows lands in the catch and becomes a toast.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file;
            // For a data: URL the header lies between "data:" and the first comma. For example,
            // "data:image/png;base64,AAAA" gives head "image/png;base64", type "image/png", and
            // the payload after the comma. Without a comma, indexOf gives -1 and substring throws
            // into the catch.
            if (url.startsWith("data:")) {
                int comma = url.indexOf(',');
                String head = url.substring(5, comma);
                file = new File(dir, fileName(head.split(";")[0], url));
                if (head.endsWith(";base64")) {
                    AppConfig.saveBase64ToFile(url.substring(comma + 1), file.getPath());
                } else {
                    // A payload that is not Base64 is percent-decoded and written as UTF-8 text.
                    Files.write(file.toPath(), Uri.decode(url.substring(comma + 1)).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The file is named only after the connection opens, because the Content-Type
                // header supplies the extension. REPLACE_EXISTING overwrites any earlier file with
                // the same name.
                try (InputStream in = connection.getInputStream()) {
                    file = new File(dir, fileName(connection.getContentType(), url));
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    // disconnect runs even when reading fails, after try-with-resources has closed
                    // the stream.
                    connection.disconnect();
                }
            }
            // BackgroundTask kind 12 carries the activity and the saved file to the UI thread for
            // the saved-file dialog.
            activity.runOnUiThread(new BackgroundTask(activity, file, 12));
        } catch (Exception e) {
            ToastHelper.show(activity, String.valueOf(e));
        }
    }

    static String fileName(String mimeType, String url) {
        // Parameters after ';' are dropped, e.g. "image/jpeg; charset=x" becomes "image/jpeg". A
        // null type becomes empty.
        String type = mimeType == null ? "" : mimeType.split(";")[0].trim();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null) {
            // When the MIME map knows no extension, the subtype is used, e.g. "image/x-foo" gives
            // "x-foo". With no slash, the URL's own extension is tried, which is empty if the URL
            // has none.
            extension = type.contains("/") ? type.substring(type.indexOf('/') + 1) : MimeTypeMap.getFileExtensionFromUrl(url);
        }
        // Names are the current time in milliseconds plus the extension, so two saves in the same
        // millisecond with the same extension share a name.
        return System.currentTimeMillis() + "." + extension;
    }
}
