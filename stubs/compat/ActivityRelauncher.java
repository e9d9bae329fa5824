// Stand-in for the support library's activity recreator (the framework's stop methods it calls).
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRelauncher {
    public static Method stopWithReasonMethod = find(IBinder.class, boolean.class, String.class);
    public static Method stopMethod = find(IBinder.class, boolean.class);

    static Method find(Class<?>... params) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
