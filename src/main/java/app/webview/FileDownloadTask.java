/*
 * Writes the Base64 payload of a data: URL to a file in a download directory, then reports the
 * saved path and opens the file through FileInstaller. JsBridge.down creates it with action 0. Its
 * run method has only a default branch, so every action takes the same path. Permission names,
 * directories, messages and the random-name alphabet are resolved at run time through
 * StringDecoder over this class's decode. The steps run in order: request permission, check
 * storage access, derive a name if none was given, strip path parts, cut the payload after the
 * comma, write it, and fix a generic extension by content detection.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.browser.R;
import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;

import compat.LinkOpener;

import config.AppConfig;

import files.FileExtensionHelper;

import installer.FileInstaller;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import util.ToastHelper;

public final class FileDownloadTask implements Runnable {
    /**
     * Selects the switch branch in run. Since only the default branch exists, every value behaves
     * the same.
     */
    public final int action;
    public final Context context;
    /**
     * An empty name means one is generated from the data URL's MIME type.
     */
    public final String fileName;
    public final String dataUrl;

    public FileDownloadTask(Context context, String fileName, String dataUrl, int action) {
        this.action = action;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        marker();
    }

    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "";
    }

    // Decodes a Base64 string and unescapes the part after the separator; returns the input unchanged on failure.
    public static String decode(String encoded) {
        String value;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            System.nanoTime();
            String decoded = new String(bytes);
            marker();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            SystemClock.uptimeMillis();
            value = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Resources.getSystem();
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        String unescaped = value.replace("\\'", "'");
        marker();
        noop("", "");
        marker();
        noop("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        Calendar.getInstance();
        marker();
        Resources.getSystem();
        marker();
        noop("", "");
        String result = withNewlines.replace("", "");
        Executors.defaultThreadFactory();
        marker();
        return result;
    }

    // Intentionally does nothing.
    public static void noop(String first, String second) {}

    @Override
    public final void run() {
        marker();
        noop("",
                "");
        // Each value below is resolved through StringDecoder at run time. Their roles follow only
        // from how run uses them.
        String randomChars = StringDecoder.decode(decode(""));
        marker();
        noop("",
                "");
        String namePrefix = StringDecoder.decode(decode(""));
        marker();
        Executors.defaultThreadFactory();
        String downloadPath = StringDecoder.decode(decode(""));
        marker();
        noop("",
                "");
        String outOfMemoryMessage = StringDecoder.decode(decode(""));
        marker();
        noop("",
                "");
        String downloadDir = StringDecoder.decode(decode(""));
        marker();
        Thread.yield();
        marker();
        noop(";", ";");
        String dataUrl = this.dataUrl;
        marker();
        Collections.emptySet();
        marker();
        String invalidNameMessage = StringDecoder.decode(decode(""));
        marker();
        String requestedPermission = StringDecoder.decode(decode(""));
        marker();
        noop("", "");
        String fileName = this.fileName;
        marker();
        noop("",
                "");
        String errorMessage = StringDecoder.decode(decode(""));
        Context context = this.context;
        marker();
        String checkedPermission = StringDecoder.decode(decode(""));
        marker();
        noop(",", ",");
        marker();
        Thread.currentThread();
        String genericSuffix = StringDecoder.decode(decode(""));
        switch (this.action) {
            default:
                try {
                    // Above API 21, if the checked permission is not granted, both permissions are
                    // requested before the storage check.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && LinkOpener.checkSelfPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        LinkOpener.requestPermissions((Activity) context, new String[]{requestedPermission, checkedPermission});
                    }
                    // Casting to WebBrowserActivity throws for any other context, and the outer
                    // catch turns that into the error toast. Nothing is saved unless the storage
                    // check passes.
                    if (((WebBrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // For example, "data:image/png;base64,AAAA" cuts to "data:image/png"
                            // at the ";" (index 14), then starts after the ":" at index 4, giving
                            // "image/png". A URL with no ";" throws and is reported as an error.
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            // A null extension means Android has no extension for this MIME type,
                            // so the download is refused.
                            if (extensionFromMimeType == null) {
                                ToastHelper.show(context, invalidNameMessage);
                                marker();
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            Random random = new Random();
                            StringBuilder randomPart = new StringBuilder(4);
                            // nextInt(36) picks indexes 0 to 35, so the alphabet must hold at
                            // least 36 characters. The name becomes prefix, four random
                            // characters, a dot and the extension.
                            for (int i = 0; i < 4; i++) {
                                randomPart.append(randomChars.charAt(random.nextInt(36)));
                            }
                            fileName = sb.append(new StringBuilder(namePrefix).append(randomPart).toString()).append(".").append(extensionFromMimeType).toString();
                        }
                        // getName keeps only the last path segment, so a supplied "../../x.apk"
                        // becomes "x.apk".
                        fileName = new File(fileName).getName();
                        // Names without a dot, and the bare "..", are refused with the
                        // invalid-name toast.
                        if (!fileName.contains(".") || fileName.equals("..")) {
                            ToastHelper.show(context, invalidNameMessage);
                            marker();
                            return;
                        }
                        if (dataUrl.contains(",")) {
                            try {
                                // Everything after the first comma is the Base64 payload. An
                                // OutOfMemoryError on a very large URL is caught here, because the
                                // outer catch handles only Exception.
                                dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                            } catch (OutOfMemoryError e) {
                                ToastHelper.show(context, outOfMemoryMessage);
                                marker();
                                return;
                            }
                        }
                        File file = new File(downloadDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The name is appended directly, so downloadPath must already end with a
                        // separator.
                        String path = downloadPath + fileName;
                        AppConfig.saveBase64ToFile(dataUrl, path);
                        // A name ending in the generic suffix loses it and gets a dot plus the
                        // extension detected from the written content. The file is renamed and
                        // path follows the new name.
                        if (path.endsWith(genericSuffix)) {
                            new FileExtensionHelper(context);
                            String renamedPath = path.substring(0, path.length() - genericSuffix.length()) + "." + FileExtensionHelper.detectExtension(new File(path));
                            new File(path).renameTo(new File(renamedPath));
                            path = renamedPath;
                        }
                        // The toast shows the final path, after any rename, and then the file is
                        // opened.
                        ToastHelper.show(context, String.format(context.getString(R.string.ar), path));
                        FileInstaller.open(context, new File(path));
                    }
                } catch (Exception e) {
                    // Any Exception on this path, including failed casts, substring bounds and
                    // write errors, ends in this toast.
                    ToastHelper.show(context, errorMessage);
                }
                marker();
                return;
        }
    }
}
