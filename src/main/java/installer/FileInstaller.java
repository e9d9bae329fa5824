package installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.browser.R;

import java.io.File;

import util.ToastHelper;

// Opens a saved file with whatever app handles its type.
public final class FileInstaller {
    public static void open(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file.getAbsoluteFile()), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No app for the type, or (targeting Android 7+) a file: URI refused without a content provider.
            ToastHelper.show(context, String.format(context.getString(R.string.download_no_app), name));
        }
    }
}
