package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webcore.SecureWebView;
import ipew.o8h2.bvum.webview.GestureWebView;
import ipew.o8h2.bvum.webview.TouchAwareWebView;
import ipew.o8h2.bvum.camera.activity.CameraActivity;

import app.actions.BrowserWebClient;
import app.actions.SystemBrowserWebClient;
import app.actions.ClipboardClearTask;
import app.actions.LongClickListener;
import app.actions.PageDownloadListener;
import app.actions.PullRefreshHandler;
import config.AppConfig;
import app.web.DialogHost;
import app.web.ImageLongClickListener;
import app.web.LinkLongClickListener;
import app.webview.WebViewConfigurator;
import app.webview.WebViewHelper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import shell.browser.R;

/**
 * 按 kind 分派消息：对话框按钮、DialogHost 回调、WebView 初始化
 */
public final class ActionHandler extends Handler {

    public final int kind;   // 0=对话框按钮, 1=DialogHost处理, 2=WebView主机处理
    public final Object target;  // 弱引用或强引用，取决于 kind

    // 构造函数：按钮处理
    public ActionHandler(DialogInterface dialog) {
        super();
        this.kind = 0;
        this.target = new WeakReference<>(dialog);
        placeholder();
    }

    // 构造函数：DialogHost 处理
    public ActionHandler(DialogHost host) {
        super();
        this.kind = 1;
        this.target = new WeakReference<Object>(host);
        placeholder();
    }

    // 构造函数：WebView 主机处理
    public ActionHandler(WebBrowserActivity activity) {
        super();
        this.kind = 2;
        this.target = activity;
        placeholder();
    }

    // 空操作，返回空字符串
    public static String placeholder() { return ""; }

    public static String decodeString(String encoded) {
        String realPart;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptySet();
            String s = new String(decoded);
            placeholder();
            ViewConfiguration.getPressedStateDuration();
            realPart = s.split("")[1];
        } catch (Exception e) {
            placeholder();
            return encoded;
        }

        SystemClock.elapsedRealtime();
        placeholder();
        logEvent("\\'", "\\'");
        placeholder();
        Collections.emptyList();
        String step1 = realPart.replace("\\'", "'");
        placeholder();
        logEvent("", "");
        placeholder();
        System.nanoTime();
        String step2 = step1.replace("", "\n");
        VelocityTracker.obtain();
        placeholder();
        logEvent("", "");
        placeholder();
        SystemClock.uptimeMillis();
        String step3 = step2.replace("", "");
        Collections.emptySet();
        placeholder();
        return step3;
    }

    public static void logEvent(String tag, String msg) {
        // no-op
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0: // 按钮处理
                DialogInterface dialog = null;
                switch (msg.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        WeakReference<DialogInterface> ref = (WeakReference<DialogInterface>) target;
                        dialog = ref.get();
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                        break;
                    case 1: // 结束对话框
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
                placeholder();
                break;

            case 1: // DialogHost 处理
                DialogHost host = (DialogHost) ((WeakReference<?>) target).get();
                if (host != null && msg != null) {
                    CameraActivity activity = (CameraActivity) host;
                    placeholder();
                    Executors.defaultThreadFactory();
                    String toastText = StringDecoder.decodeString(decodeString(""));
                    switch (msg.what) {
                        case 101:
                            String uriStr = (String) msg.obj;
                            if (TextUtils.isEmpty(uriStr)) {
                                Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                            }
                            activity.finish();
                            if (activity.progressDialog != null) {
                                activity.progressDialog.dismiss();
                            }
                            break;
                        case 102:
                            Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                            activity.finish();
                            if (activity.progressDialog != null) {
                                activity.progressDialog.dismiss();
                            }
                            break;
                    }
                }
                placeholder();
                break;

            default: // WebView 主机处理
                int what = msg.what;
                if (what != 0) {
                    if (what == 1) {
                        boolean useX5 = AppConfig.useX5Core;
                        placeholder();
                        TimeUnit.values();
                        String geoDbPath = StringDecoder.decodeString(decodeString(""));
                        placeholder();
                        System.nanoTime();
                        String dbStoragePath = StringDecoder.decodeString(decodeString(""));

                        if (useX5) {
                            // 初始化 X5 内核 WebView
                            WebBrowserActivity webActivity = (WebBrowserActivity) target;
                            (webActivity.x5WebView = (TouchAwareWebView) (webActivity.currentWebView =
                                    (ViewGroup) webActivity.findViewById(AppConfig.pullRefreshEnabled ? R.id.ee : R.id.ec)))
                                    .setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            webActivity.currentWebView.setLayoutParams(params);
                            if (!AppConfig.longClickAllowed) {
                                webActivity.currentWebView.setOnLongClickListener(new LongClickListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new ClipboardClearTask(webActivity, handler, 0), 2000L);
                            }
                            webActivity.prepareWebView();
                            webActivity.x5WebView.setWebViewPage(webActivity);
                            webActivity.x5WebView.setDownloadListener(new ActivityDownloadListener(webActivity));
                            TouchAwareWebView tbsWebView = webActivity.x5WebView;
                            ProgressBar progress = webActivity.progressBar;
                            new WebViewHelper(webActivity, tbsWebView, progress, webActivity.activity);
                            TouchAwareWebView wv = webActivity.x5WebView;
                            wv.setOnLongClickListener(new ImageLongClickListener(webActivity, wv));
                            webActivity.x5WebView.setWebViewClient(new BrowserWebClient(0, webActivity));
                            WebSettings settings = webActivity.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setAppCacheEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            placeholder();
                            logEvent("", "");
                            String cacheDir = StringDecoder.decodeString(decodeString(""));
                            settings.setAppCachePath(webActivity.getDir(cacheDir, Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(webActivity.getDir(dbStoragePath, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(webActivity.getDir(geoDbPath, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipHomeLoad) {
                                webActivity.loadHomeUrl();
                            }
                            long startTime = System.currentTimeMillis();
                            placeholder();
                            logEvent("", "");
                            String tbsLabel = StringDecoder.decodeString(decodeString(""));
                            String elapsedText = tbsLabel + (System.currentTimeMillis() - startTime);
                            placeholder();
                            Runtime.getRuntime();
                            TbsLog.d(StringDecoder.decodeString(decodeString("")), elapsedText);
                            CookieSyncManager.createInstance(webActivity);
                            webActivity.configureX5Extension();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // 初始化系统 WebView
                            WebBrowserActivity webActivity = (WebBrowserActivity) target;
                            (webActivity.systemWebView = (GestureWebView) (webActivity.currentWebView =
                                    (ViewGroup) webActivity.findViewById(AppConfig.pullRefreshEnabled ? R.id.ef : R.id.ed)))
                                    .setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            webActivity.systemWebView.setLayoutParams(params);
                            if (!AppConfig.longClickAllowed) {
                                webActivity.systemWebView.setOnLongClickListener(new LongClickListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new ClipboardClearTask(webActivity, handler, 1), 2000L);
                            }
                            webActivity.prepareWebView();
                            webActivity.systemWebView.setWebViewPage(webActivity);
                            webActivity.systemWebView.setDownloadListener(new PageDownloadListener(webActivity));
                            GestureWebView sysWV = webActivity.systemWebView;
                            ProgressBar progress = webActivity.progressBar;
                            WebBrowserActivity act = webActivity.activity;
                            new WebViewConfigurator(webActivity, sysWV, progress, act);
                            webActivity.systemWebView.setOnLongClickListener(new LinkLongClickListener(webActivity, webActivity.systemWebView));
                            webActivity.systemWebView.setWebViewClient(new SystemBrowserWebClient(0, webActivity));
                            android.webkit.WebSettings settings2 = webActivity.systemWebView.getSettings();
                            settings2.setAllowFileAccess(true);
                            settings2.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings2.setSupportZoom(false);
                            settings2.setBuiltInZoomControls(false);
                            settings2.setDisplayZoomControls(false);
                            settings2.setUseWideViewPort(true);
                            settings2.setSupportMultipleWindows(false);
                            settings2.setDomStorageEnabled(true);
                            settings2.setJavaScriptEnabled(true);
                            settings2.setGeolocationEnabled(true);
                            settings2.setDisplayZoomControls(false);
                            settings2.setUseWideViewPort(true);
                            settings2.setLoadWithOverviewMode(true);
                            settings2.setDatabasePath(webActivity.getDir(dbStoragePath, Context.MODE_PRIVATE).getPath());
                            settings2.setGeolocationDatabasePath(webActivity.getDir(geoDbPath, Context.MODE_PRIVATE).getPath());
                            settings2.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipHomeLoad) {
                                webActivity.loadHomeUrl();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(webActivity);
                            webActivity.configureX5Extension();
                            CookieSyncManager.getInstance().sync();
                        }
                        WebBrowserActivity webActivity2 = (WebBrowserActivity) target;
                        boolean isX5 = webActivity2.currentWebView instanceof SecureWebView;
                        if (isX5) {
                            PtrClassicFrameLayout x5Ptr = (PtrClassicFrameLayout) webActivity2.findViewById(R.id.d_);
                            webActivity2.findViewById(R.id.ec).setVisibility(AppConfig.pullRefreshEnabled ? View.GONE : View.VISIBLE);
                            x5Ptr.setVisibility(AppConfig.pullRefreshEnabled ? View.VISIBLE : View.GONE);
                            x5Ptr.setLastUpdateTimeRelateObject(this);
                            x5Ptr.setPtrHandler(new PullRefreshHandler(this, x5Ptr, 0));
                        } else {
                            PtrClassicFrameLayout sysPtr = (PtrClassicFrameLayout) webActivity2.findViewById(R.id.da);
                            webActivity2.findViewById(R.id.ed).setVisibility(AppConfig.pullRefreshEnabled ? View.GONE : View.VISIBLE);
                            sysPtr.setVisibility(AppConfig.pullRefreshEnabled ? View.VISIBLE : View.GONE);
                            sysPtr.setLastUpdateTimeRelateObject(this);
                            sysPtr.setPtrHandler(new PullRefreshHandler(this, sysPtr, 1));
                        }
                    }
                    super.handleMessage(msg);
                }
                placeholder();
                break;
        }
    }
}
