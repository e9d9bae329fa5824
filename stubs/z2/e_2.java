// Stand-in for the event bus library's default-instance accessor (obfuscated name).
package z2;

import bus.EventDispatcher;

public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 b() {
        return INSTANCE;
    }

    public void e(Object event) {
        EventDispatcher.getInstance().post(event);
    }
}
