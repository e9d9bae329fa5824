/*
 * Checks and requests runtime permissions. A check asks the context about this process's own pid
 * and uid and returns the platform's granted or denied code. A request goes through the activity
 * with code 3; below Android 6 it does nothing.
 */
package compat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

// Runtime permission checks and requests (an unknown or empty name answers denied, as Android does).
public final class LinkOpener {
    private static final int REQUEST_PERMISSIONS = 3;

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The outcome arrives in the activity's onRequestPermissionsResult with request code
            // 3.
            activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }
}
