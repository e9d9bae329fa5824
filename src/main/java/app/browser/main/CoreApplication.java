/*
 * Prepares the process at launch: attachBaseContext installs extra dex files through
 * MultiDexLoader before other app code runs, and onCreate then fills AppConfig's static settings.
 * After that it publishes this instance, a main-thread Handler and thread id, copies saved
 * preferences into SharedStore, starts the X5 web engine, and builds an HTTP client that ends up
 * on a RequestQueue installed into NetworkHolder.queue. Settings text passes through decodeString
 * and, for several fields, a second StringDecoder pass before it is parsed or stored. The public
 * static fields are set only in onCreate, so they are unset while attachBaseContext runs.
 */
package app.browser.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.TaskExecutor;

import app.web.ClientWrapper;
import app.web.CookieJarImpl;
import app.web.SharedStore;
import app.web.WebHelper;
import app.web.X5InitCallback;

import app.task.RequestQueue;

import loader.MultiDexLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import holder.RuntimeHolder;

import http.HttpClientBuilder;

import app.main.R;

import config.AppConfig;
import config.NetworkHolder;

public class CoreApplication extends Application {
    /**
     * Set in onCreate, so it is null before the framework calls onCreate, including during
     * attachBaseContext.
     */
    public static CoreApplication instance;

    /**
     * Built in onCreate with the no-argument Handler constructor, which binds to the calling
     * thread's looper; Application.onCreate runs on the main thread, so posts land there.
     */
    public static Handler mainHandler;

    /**
     * Holds the kernel thread id from Process.myTid, not the Java Thread id, so compare it only
     * with other myTid values.
     */
    public static int mainThreadId;

    public static boolean isDebug = true;

    /**
     * Not assigned anywhere in this class.
     */
    public static boolean isReady;

    @Override
    public final void attachBaseContext(Context base) {
        TimeUnit.values();
        // Must come first: getApplicationInfo below delegates to the base context that this call
        // stores.
        super.attachBaseContext(base);
        // Reading this non-constant static field forces MultiDexLoader's class initialization
        // before its installed flag is checked; the local is not used afterwards.
        HashSet dexNames = MultiDexLoader.dexNames;
        placeholder();
        CoreApplication.noOp("", "");
        String logLoadExceptionMessageMask = StringDecoder.decodeString(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        String logTag = StringDecoder.decodeString(decodeString(""));
        Log.i(logTag, logLoadExceptionMessageMask);

        String logFirstLoadMessageMask;

        // This method never sets the flag itself, so MultiDexLoader must set it; when it is
        // already set, the install path is skipped entirely.
        if (MultiDexLoader.installed) {
            placeholder();
            CoreApplication.noOp("", "");
            logFirstLoadMessageMask = StringDecoder.decodeString(decodeString(""));
            Log.i(logTag, logFirstLoadMessageMask);
            placeholder();
            return;
        }

        try {
            ApplicationInfo applicationInfo;
            // A RuntimeException here is logged as a warning and treated like a missing
            // ApplicationInfo, so the method returns quietly instead of failing the launch.
            try {
                applicationInfo = getApplicationInfo();
            } catch (RuntimeException ex1) {
                placeholder();
                Collections.emptyList();
                String logPackageManagerExceptionMessageMask = StringDecoder.decodeString(decodeString(""));
                Log.w(logTag, logPackageManagerExceptionMessageMask, ex1);
                applicationInfo = null;
            }
            if (applicationInfo == null) {
                placeholder();
                Looper.getMainLooper();
                String logNullApplicationInfoMessageMask = StringDecoder.decodeString(decodeString(""));
                Log.i(logTag, logNullApplicationInfoMessageMask);
                placeholder();
                return;
            }
            // sourceDir is the installed APK path and dataDir the app's private data directory;
            // both go to install as File objects.
            String sourceDir = applicationInfo.sourceDir;
            File sourceFile = new File(sourceDir);
            String dataDir = applicationInfo.dataDir;
            File dataDirFile = new File(dataDir);
            MultiDexLoader.install(this, sourceFile, dataDirFile);
        } catch (Exception ex2) {
            placeholder();
            Collections.emptyList();
            String logExceptionMessageMask = StringDecoder.decodeString(decodeString(""));
            Log.e(logTag, logExceptionMessageMask, ex2);
            placeholder();
            CoreApplication.noOp("", "");
            String loadExceptionMessageMask = StringDecoder.decodeString(decodeString(""));
            String loadExceptionMessage = new StringBuilder(loadExceptionMessageMask).append(ex2.getMessage()).
                    append(").").toString();
            placeholder();
            Calendar.getInstance();
            RuntimeException exception = new RuntimeException(loadExceptionMessage);
            throw exception;
        }
        // Reached only after install returns without throwing.
        placeholder();
        CoreApplication.noOp("", "");
        logFirstLoadMessageMask = StringDecoder.decodeString(decodeString(""));
        Log.i(logTag, logFirstLoadMessageMask);
        placeholder();
    }

    // Decodes a Base64 value and takes the part after the first split element;
    // returns the input unchanged when that fails.
    public static String decodeString(String encryptedString) {
        String decryptedString = encryptedString;

        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decryptedBase64Data = Base64.decode(encryptedString, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            // The String(byte[]) constructor uses the platform default charset, which on Android
            // is UTF-8.
            String decodedString = new String(decryptedBase64Data);
            placeholder();

            Collections.emptySet();
            String[] decryptedBase64Parts = decodedString.split("");
            Collections.emptySet();
            // Element 1 throws ArrayIndexOutOfBoundsException when the split gives fewer than two
            // parts, and the catch below then returns the input as given.
            String finalDecoedStringNoNumberSignPrefix = decryptedBase64Parts[1];
            decryptedString = finalDecoedStringNoNumberSignPrefix;
        }
        catch(Exception ex)
        {
            // Because the untouched input comes back on any failure, callers cannot tell a failed
            // decode from a value that was stored in clear text.
            placeholder();
            return decryptedString;
        }

        System.nanoTime();
        placeholder();
        Collections.emptySet();
        placeholder();
        Runtime.getRuntime();
        // Turns a backslash-quote pair into a bare quote, so it\'s becomes it's.
        String decodedStringNoNumberSignPrefix = decryptedString.replace("\\'", "'");
        Executors.defaultThreadFactory();
        placeholder();
        noOp("", "");
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        String decodedStringNoNumberSignPrefixNewLine = decodedStringNoNumberSignPrefix.replace("", "\n");
        Locale.getDefault();
        placeholder();
        Parcel invitationParcel = Parcel.obtain();
        placeholder();
        noOp("", "");
        String strippedString = decodedStringNoNumberSignPrefixNewLine.replace("", "");
        Executors.defaultThreadFactory();
        placeholder();
        return strippedString;
    }

    @Override
    public final void onCreate() {
        SystemClock.uptimeMillis();
        // The superclass call runs before any AppConfig field is written.
        super.onCreate();
        placeholder();
        // Each flag below uses Boolean.parseBoolean, which gives true only for "true" in any
        // letter case, so "TRUE" yields true while "yes", or an undecodable string returned
        // unchanged by decodeString, yields false.
        AppConfig.enableLog = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableCrash = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableAnalytics = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("","");
        String enablePushString = decodeString("");
        // Here and for channelId, baseUrl, apiKey, downloadUrl and privacyUrl, decodeString runs
        // first and its result then goes through StringDecoder.decodeString.
        AppConfig.enablePush = Boolean.parseBoolean(StringDecoder.decodeString(enablePushString));
        placeholder();
        AppConfig.enableUpdate = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("","");
        String channelIdString = decodeString("");
        AppConfig.channelId = StringDecoder.decodeString(channelIdString);
        placeholder();
        CoreApplication.noOp("", "");
        // appSecret, serverHost, appName, bannerUrl, cacheDir, tag and label are assigned as
        // literals with no decoding.
        String appSecretString = "";
        AppConfig.appSecret = appSecretString;
        placeholder();
        Thread.currentThread();
        AppConfig.enableTracking = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.cacheEnabled = Boolean.parseBoolean(decodeString(""));
        placeholder();
        System.currentTimeMillis();
        AppConfig.enableSplash = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableOffline = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableDns = Boolean.parseBoolean(decodeString(""));
        placeholder();
        Thread.yield();
        AppConfig.enableTls = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        String serverHostString = "";
        AppConfig.serverHost = serverHostString;
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableLogin = Boolean.parseBoolean(decodeString(""));
        placeholder();
        Looper.getMainLooper();
        String appNameString = "";
        AppConfig.appName = appNameString;
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.baseUrl = StringDecoder.decodeString(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableProxy = Boolean.parseBoolean(decodeString(""));
        placeholder();
        Parcel.obtain();
        AppConfig.apiKey = StringDecoder.decodeString(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableRetry = Boolean.parseBoolean(decodeString(""));
        placeholder();
        TimeUnit.values();
        AppConfig.bannerUrl = "";
        placeholder();
        Runtime.getRuntime();
        AppConfig.cacheDir = "";
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        AppConfig.downloadUrl = StringDecoder.decodeString(decodeString(""));
        placeholder();
        Looper.getMainLooper();
        AppConfig.privacyUrl = StringDecoder.decodeString(decodeString(""));
        placeholder();
        Thread.currentThread();
        AppConfig.enableAds = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        // userAgent keeps decodeString's output as is, with neither a second decode pass nor
        // parsing.
        AppConfig.userAgent = decodeString("");
        placeholder();
        Locale.getDefault();
        AppConfig.enableVerbose = Boolean.parseBoolean(decodeString(""));
        placeholder();
        Collections.emptySet();
        AppConfig.enableSync = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableGuide = Boolean.parseBoolean(decodeString(""));
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        AppConfig.enableShare = Boolean.parseBoolean(decodeString(""));
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        AppConfig.enableRate = Boolean.parseBoolean(decodeString(""));
        placeholder();
        AppConfig.tag = "";
        placeholder();
        Collections.emptyList();
        AppConfig.label = "";
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableBeta = Boolean.parseBoolean(decodeString(""));
        placeholder();
        CoreApplication.noOp("", "");
        AppConfig.enableDebugLog = Boolean.parseBoolean(decodeString(""));

        String exceptionMessageMask;

        // A null application context stops onCreate with an IllegalArgumentException before any of
        // the setup below runs.
        Context initContext = getApplicationContext();
        // Reading this field triggers RuntimeHolder's class initialization; the local is not used.
        Object value = RuntimeHolder.value;
        if (initContext == null) {
            placeholder();
            System.nanoTime();
            exceptionMessageMask = StringDecoder.decodeString(decodeString(""));
            IllegalArgumentException exception = new IllegalArgumentException(exceptionMessageMask);
            throw exception;
        }
        initContext = initContext.getApplicationContext();
        AppConfig.appContext = initContext;

        String comparedEncodedString = AppConfig.serverHost;
        placeholder();
        CoreApplication.noOp("", "");
        String comparedDecodedString = comparedEncodedString;

        // Analytics pre-initialization runs only when serverHost is non-empty, passing serverHost
        // and the R.string.ba resource as its key and channel arguments.
        if (!comparedDecodedString.equals("")) {
            UMConfigure.preInit(this, AppConfig.serverHost, getString(R.string.ba));
        }
        // The instance, thread id and handler are published only after AppConfig is filled, so
        // code that waits for instance can rely on those settings.
        instance = this;
        mainThreadId = android.os.Process.myTid();
        mainHandler = new Handler();
        float density = getResources().getDisplayMetrics().density;
        placeholder();
        Thread.currentThread();
        String statusBarClassPrecursor = StringDecoder.decodeString(decodeString(""));
        // WebHelper.count receives the default display's width in pixels from WindowManager.
        WebHelper.count = getSystemService(WindowManager.class).
                getDefaultDisplay().getWidth();
        int realHeight = getSystemService(WindowManager.class).
                getDefaultDisplay().getHeight();

        // Looks up a dimension resource id through reflection and resolves its size.
        try {
            placeholder();
            CoreApplication.noOp("", "");
            String statusBarHeightPrecursor = StringDecoder.decodeString(decodeString(""));
            // Both the class name and the field name are decoded at run time; getField finds only
            // public fields, and the field's value must parse with Integer.parseInt as a resource
            // id.
            Class<?> statusBarHeightPrecusorClass = Class.forName(statusBarHeightPrecursor);
            Object statusBarHeightPrecursorObject = statusBarHeightPrecusorClass.newInstance();
            placeholder();

            Locale.getDefault();
            String statusBarHeightField = StringDecoder.decodeString(decodeString(""));
            Field statusBarHeightPrecursorField = statusBarHeightPrecusorClass.getField(statusBarHeightField);
            String statusBarHeightString = statusBarHeightPrecursorField.get(
                    statusBarHeightPrecursorObject).toString();
            int statusBarHeightPrecursorId = Integer.parseInt(statusBarHeightString);

            int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightPrecursorId);
        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
        } catch (IllegalAccessException ex2) {
            ex2.printStackTrace();
        } catch (InstantiationException ex3) {
            ex3.printStackTrace();
        } catch (NumberFormatException ex4) {
            ex4.printStackTrace();
        } catch (IllegalArgumentException ex5) {
            ex5.printStackTrace();
        } catch (SecurityException ex6) {
            ex6.printStackTrace();
        } catch (NoSuchFieldException ex7) {
            ex7.printStackTrace();
        }

        // Copies every entry of the named private preferences file into SharedStore.entries, where
        // put replaces any value already stored under the same key.
        Hashtable entries = SharedStore.entries;
        placeholder();
        CoreApplication.noOp("", "");
        String pathName = StringDecoder.decodeString(decodeString(""));
        SharedPreferences prefs = getSharedPreferences(pathName, Context.MODE_PRIVATE);
        Map<String, ?> all = prefs.getAll();
        Set<? extends Map.Entry<String, ?>> iter = all.entrySet();
        for (Map.Entry<String, ?> entry : iter) {
            String key = entry.getKey();
            Object item = entry.getValue();
            SharedStore.entries.put(key, item);
        }
        // Starts X5 web engine setup, which reports its result through the X5InitCallback
        // instance.
        QbSdk.initX5Environment(this, new X5InitCallback());
        HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
        TimeUnit seconds = TimeUnit.SECONDS;
        // Connect and read timeouts are set for 300 seconds and the ping interval for 30 seconds,
        // each converted through timeoutOf.
        httpClientBuilder.connectTimeout = HttpClientBuilder.timeoutOf(300, seconds);
        httpClientBuilder.readTimeout = HttpClientBuilder.timeoutOf(300, seconds);
        httpClientBuilder.pingInterval = HttpClientBuilder.timeoutOf(30, seconds);
        httpClientBuilder.cookieJar = new CookieJarImpl();

        try {
            placeholder();
            CoreApplication.noOp("SSL", "SSL");
            // The SSL context is built with no key managers, so no client certificate, and with
            // AppConfig.trustManager as its only trust manager; if any step throws, the failure is
            // printed and setSslSocketFactory is never called.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManager[] trustManagers = new TrustManager[]{AppConfig.trustManager};
            Executors.defaultThreadFactory();
            SecureRandom random = new SecureRandom();
            Collections.emptySet();
            sslContext.init(null, trustManagers, random);
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            httpClientBuilder.setSslSocketFactory(socketFactory);
        } catch (NoSuchAlgorithmException ex8) {
            ex8.printStackTrace();
        } catch (KeyManagementException ex9) {
            ex9.printStackTrace();
        } catch (Exception ex10) {
            ex10.printStackTrace();
        }

        Context appContext = getApplicationContext();
        // AppConfig.appContext is written again here with the same application context as earlier.
        AppConfig.appContext = appContext;

        // A RequestQueue created with 2 is wrapped in a TaskExecutor with 25 and installed on the
        // shared NetworkHolder.queue while holding that queue's lock, so threads that lock the
        // same object see the new executor and the cleared callback, client, cache and retry
        // policy together.
        RequestQueue requestQueue = new RequestQueue(2);
        RequestQueue volley = NetworkHolder.queue;

        synchronized(volley) {
            volley.executor = new TaskExecutor(25, requestQueue);

            volley.callback = null;
            volley.client = null;
            volley.cache = null;
            volley.retryPolicy = null;
        }

        // The client wrapping the configured builder is attached to the inner queue after the lock
        // on the shared queue has been released.
        requestQueue.client = new ClientWrapper(httpClientBuilder);

        placeholder();
    }

    /**
     * The framework creates the Application through this public no-argument constructor before
     * attachBaseContext.
     */
    public CoreApplication() {
        Calendar.getInstance();
        placeholder();
    }

    /**
     * Has an empty body, so every call to it has no effect.
     */
    public static void noOp(String a, String b) {

    }

    /**
     * Always returns the empty string, and every caller in this class discards the result.
     */
    public static String placeholder() {
        return "";
    }
}
