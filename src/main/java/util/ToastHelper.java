package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// Shows a toast on the UI thread from any thread.
public final class ToastHelper {
    public static void show(Context context, String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // Re-posts to the main looper, where the recursive call takes the first branch.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text));
        }
    }
}
