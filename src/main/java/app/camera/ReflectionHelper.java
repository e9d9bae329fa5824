package app.camera;

import java.lang.reflect.Method;

// The old flashlight service reached by reflection; no such service exists on current Android, so target stays null.
public final class ReflectionHelper {

    public static Object target;
    public static Method enableMethod;

    /**
     * Any failure, including an exception thrown by the called method, yields null instead of
     * propagating.
     */
    public static Object invokeMethod(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
