package config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.HapticFeedbackConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The app's configuration. CoreApplication fills it from hidden strings at start, so at run time
 * the Strings are "" and the flags false unless the build's configuration sets them.
 */
public final class AppConfig {
    public static Context appContext;
    public static SharedPreferences preferences;
    /**
     * Built once when the class loads. It is null if no X509 trust manager is found or the factory
     * fails.
     */
    public static X509TrustManager trustManager = platformTrustManager();

    public static boolean enableLog, enableCrash, enableAnalytics, enablePush, enableUpdate, enableTracking,
            cacheEnabled, enableSplash, enableOffline, enableDns, enableTls, enableLogin, enableProxy, enableRetry,
            enableAds, enableVerbose, enableSync, enableGuide, enableShare, enableRate, enableBeta, enableDebugLog;

    public static String channelId = "", appSecret = "", serverHost = "", appName = "", baseUrl = "", apiKey = "",
            bannerUrl = "", cacheDir = "", downloadUrl = "", privacyUrl = "", userAgent = "", tag = "", label = "";

    // Web view behaviour
    public static boolean useX5Core, pullRefreshEnabled, longClickAllowed, skipHomeLoad, retryLocked,
            extraScriptEnabled, scriptDisabled, fullscreenDisabled, fullscreenOnExit, showFullscreenMenu,
            longPressMenuEnabled;

    public static String specialHosts = "", themeColor = "", customScript = "", screenOrientation = "";

    private AppConfig() {
    }

    // The platform's default trust manager, so the HTTP client checks certificates as the system does.
    static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null here.
        return null;
    }

    // Writes the Base64 payload of a data: URL to the file at path.
    public static void saveBase64ToFile(String base64, String path) throws IOException {
        // Takes only the Base64 part, without the "data:...;base64," prefix. Invalid Base64 throws
        // IllegalArgumentException, not IOException.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        // Overwrites any existing file. Try-with-resources closes the stream even when the write
        // fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    // A long press that opens the image menu is felt before the menu shows.
    public static void prepareLongPressMenu(Activity activity) {
        // Needs the window's decor view; the feedback can be silent if the user turned haptics
        // off.
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
