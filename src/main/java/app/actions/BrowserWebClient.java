package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;

import app.webview.WebViewHelper;

import java.util.Locale;

import util.ProgressCallback;
import config.AppConfig;

public final class BrowserWebClient extends WebViewClient {
    public final Object host;
    public final int mode; // 0: host is a WebBrowserActivity, 1: host is a WebViewHelper

    public BrowserWebClient(int i, Object obj) {
        this.mode = i;
        this.host = obj;
        emptyString();
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1: return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default: return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.mode) {
            case 0: {
                boolean isUrlHandledExternally = true;
                WebBrowserActivity activity = (WebBrowserActivity) this.host;
                if (WebBrowserActivity.isWebScheme(activity, str.toLowerCase())) {

                    // Check the URL against the configured host list
                    String specialHosts = AppConfig.specialHosts;
                    emptyString();
                    debugLog("", "");
                    if (!specialHosts.equals("")) {
                        emptyString();
                        debugLog(",", ",");
                        String[] split = AppConfig.specialHosts.split(",");
                        boolean isSpecial = false;
                        for (String specialHost : split) {
                            if (str.toLowerCase().contains(specialHost.toLowerCase())) {
                                isSpecial = true;
                                break;
                            }
                        }
                        if (!isSpecial) {
                           WebBrowserActivity.openWithBrowserApp(activity.activity, str);
                           return isUrlHandledExternally;
                        }
                    }
                    isUrlHandledExternally = false;
                } else {
                    WebBrowserActivity.openExternalUrl(activity, str);
                }
                return isUrlHandledExternally;
            }

            default: {
                loadInWebView:
                {
                    Uri uri;
                    boolean hasFirstScheme;
                    try {
                        emptyString();
                        debugLog("", "");
                        if (str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        debugLog("", "");
                        if (str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        if (str.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        uri = Uri.parse(str);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInWebView;
                        }
                        emptyString();
                        debugLog("", "");
                        hasFirstScheme = str.startsWith(StringDecoder.decodeString(decodeText("")));
                    } catch (Exception e) {
                        break loadInWebView;
                    }
                    emptyString();
                    String lastPrefix = StringDecoder.decodeString(decodeText(""));
                    try {
                        if (!hasFirstScheme) {
                            emptyString();
                            debugLog("", "");
                            if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                emptyString();
                                debugLog("", "");
                                if (!str.startsWith("")) {
                                    emptyString();
                                    debugLog("", "");
                                    if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                        emptyString();
                                        Locale.getDefault();
                                        if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                            emptyString();
                                            debugLog("", "");
                                            if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                emptyString();
                                                if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                    emptyString();
                                                    debugLog("", "");
                                                    if (!str.startsWith(StringDecoder.decodeString(decodeText("")))
                                                            && !str.startsWith(lastPrefix)) {
                                                        emptyString();
                                                        debugLog("", "");
                                                        if (!str.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                            // None of the known schemes: swallow the navigation
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        str.startsWith(lastPrefix);
                        emptyString();
                        VelocityTracker.obtain();
                        String action = StringDecoder.decodeString(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        ((WebViewHelper) this.host).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Fall back to loading the URL inside the WebView
                    }
                }
                WebViewHelper helper = ((WebViewHelper) this.host);
                helper.mode = 0;
                helper.progressBar.setProgress(0);
                helper.progressBar.setVisibility(View.VISIBLE);
                helper.animateProgress(0, 95, 400);
                return false;
            }
        }
    }


    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            case 1: {
                WebBrowserActivity activity = ((WebViewHelper) this.host).host;
                if (activity != null) {
                    activity.setUrlAndLoad(str);
                }
                emptyString();
                return;
            }
            default:
                super.onPageStarted(webView, str, bitmap);
                emptyString();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.mode) {
            case 0: {
                super.onPageFinished(webView, str);
                String themeColor = AppConfig.themeColor;
                emptyString();
                Runtime.getRuntime();
                String method_result3 = "";
                if ("".equals(themeColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        int pixel = drawingCache.getPixel(100, 3);
                        ProgressCallback.applyPixel((WebBrowserActivity) this.host, pixel);
                    }
                }

                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) this.host;
                webBrowserActivity.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    webBrowserActivity.updateNavButtons();
                }
                if (!"".equals(AppConfig.customScript)) {
                    webBrowserActivity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.scriptDisabled) {
                    WebView x5WebView = webBrowserActivity.x5WebView;
                    emptyString();
                    Thread.yield();
                    x5WebView.evaluateJavascript(StringDecoder.decodeString(decodeText("")), null);
                }
                WebView x5WebView2 = webBrowserActivity.x5WebView;
                emptyString();
                Parcel.obtain();
                StringBuilder stringBuilder2 = new StringBuilder(StringDecoder.decodeString(decodeText("")));

                if (AppConfig.extraScriptEnabled) {
                    emptyString();
                    Locale.getDefault();
                    method_result3 = StringDecoder.decodeString(decodeText(""));
                }

                stringBuilder2.append(method_result3);

                emptyString();

                debugLog("", "");

                String method_result4 = StringDecoder.decodeString(decodeText(""));
                stringBuilder2.append(method_result4);
                x5WebView2.evaluateJavascript(stringBuilder2.toString(), null);
                emptyString();
                return;
            }
            default: {
                WebViewHelper webViewHelper = (WebViewHelper) this.host;
                webViewHelper.progressBar.setVisibility(View.GONE);
                webViewHelper.webView.setVisibility(View.VISIBLE);
                WebBrowserActivity activity = webViewHelper.host;
                if (activity != null) {
                    activity.setUrlAndLoad(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                emptyString();
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int num, String str, String str3) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webView, num, str, str3);
                emptyString();
                return;
            default:
                super.onReceivedError(webView, num, str, str3);
                emptyString();
        }
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(webView, str);
                emptyString();
                return;
            default:
                super.onLoadResource(webView, str);
                emptyString();
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                emptyString();
                return null;

            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                emptyString();
                return shouldInterceptRequest;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.mode) {
        case 1:
            // Do not load pages whose certificate fails validation
            sslErrorHandler.cancel();
            emptyString();
            return;
        default:
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            emptyString();
        }
    }

    public static String decodeText(String str) {
        try {
            Thread.yield();
            return new String(Base64.decode(str, 0)).split("")[1].replace("\\'", "'")
                    .replace("", "\n")
                    .replace("", "");
        } catch (Exception e) {
            emptyString();
            return str;
        }
    }

    public static String emptyString() {
        return "";
    }

    public static void debugLog(String arg1, String arg2) {

    }
}
