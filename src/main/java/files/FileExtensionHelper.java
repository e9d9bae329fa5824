package files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// Names a saved file's type from its first bytes.
public final class FileExtensionHelper {
    public final Context context;

    public FileExtensionHelper(Context context) {
        this.context = context;
    }

    public static String detectExtension(File file) {
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
                n += r;
            }
        } catch (IOException e) {
            return "bin";
        }
        String ascii = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        if (ascii.startsWith("\u0089PNG")) return "png";
        if (ascii.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (ascii.startsWith("GIF8")) return "gif";
        if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) return "webp";
        if (ascii.startsWith("%PDF")) return "pdf";
        if (ascii.startsWith("PK\u0003\u0004")) return "zip";
        if (ascii.startsWith("ftyp", 4)) return "mp4";
        if (ascii.startsWith("ID3") || ascii.startsWith("\u00ff\u00fb")) return "mp3";
        return "bin";
    }
}
