// Stand-in for the multidex support library's installer.
package loader;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.StringTokenizer;

public final class MultiDexLoader {
    public static final HashSet<String> dexNames = new HashSet<>();
    public static final boolean installed = isVmMultidexCapable(System.getProperty("java.vm.version"));

    static boolean isVmMultidexCapable(String version) {
        if (version == null) {
            return false;
        }
        StringTokenizer tokens = new StringTokenizer(version, ".");
        try {
            int major = Integer.parseInt(tokens.nextToken());
            int minor = Integer.parseInt(tokens.nextToken());
            return major > 2 || (major == 2 && minor >= 1);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Only records the APK path; the library extracts and loads secondary dexes on older VMs.
     */
    public static void install(Context context, File sourceApk, File dataDir) {
        synchronized (dexNames) {
            dexNames.add(sourceApk.getPath());
        }
    }
}
