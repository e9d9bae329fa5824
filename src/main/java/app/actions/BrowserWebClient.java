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

    public BrowserWebClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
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
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.mode) {
            case 0: {
                boolean isUrlHandledExternally = true;
                WebBrowserActivity activity = (WebBrowserActivity) this.host;
                if (WebBrowserActivity.isWebScheme(activity, url.toLowerCase())) {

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
                            if (url.toLowerCase().contains(specialHost.toLowerCase())) {
                                isSpecial = true;
                                break;
                            }
                        }
                        if (!isSpecial) {
                           WebBrowserActivity.openWithBrowserApp(activity.activity, url);
                           return isUrlHandledExternally;
                        }
                    }
                    isUrlHandledExternally = false;
                } else {
                    WebBrowserActivity.openExternalUrl(activity, url);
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
                        if (url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        debugLog("", "");
                        if (url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        if (url.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInWebView;
                        }
                        emptyString();
                        debugLog("", "");
                        hasFirstScheme = url.startsWith(StringDecoder.decodeString(decodeText("")));
                    } catch (Exception e) {
                        break loadInWebView;
                    }
                    emptyString();
                    String lastPrefix = StringDecoder.decodeString(decodeText(""));
                    try {
                        if (!hasFirstScheme) {
                            emptyString();
                            debugLog("", "");
                            if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                emptyString();
                                debugLog("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    debugLog("", "");
                                    if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                        emptyString();
                                        Locale.getDefault();
                                        if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                            emptyString();
                                            debugLog("", "");
                                            if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                emptyString();
                                                if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                    emptyString();
                                                    debugLog("", "");
                                                    if (!url.startsWith(StringDecoder.decodeString(decodeText("")))
                                                            && !url.startsWith(lastPrefix)) {
                                                        emptyString();
                                                        debugLog("", "");
                                                        if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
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
                        url.startsWith(lastPrefix);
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
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 1: {
                WebBrowserActivity activity = ((WebViewHelper) this.host).host;
                if (activity != null) {
                    activity.setUrlBarText(url);
                }
                emptyString();
                return;
            }
            default:
                super.onPageStarted(webView, url, bitmap);
                emptyString();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 0: {
                super.onPageFinished(webView, url);
                String themeColor = AppConfig.themeColor;
                emptyString();
                Runtime.getRuntime();
                String extraScript = "";
                if ("".equals(themeColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        int pixel = drawingCache.getPixel(100, 3);
                        ProgressCallback.applyPixel((WebBrowserActivity) this.host, pixel);
                    }
                }

                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) this.host;
                webBrowserActivity.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webBrowserActivity.updateNavButtons();
                }
                if (!"".equals(AppConfig.customScript)) {
                    webBrowserActivity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.scriptDisabled) {
                    emptyString();
                    Thread.yield();
                    webBrowserActivity.x5WebView.evaluateJavascript(StringDecoder.decodeString(decodeText("")), null);
                }
                emptyString();
                Parcel.obtain();
                StringBuilder script = new StringBuilder(StringDecoder.decodeString(decodeText("")));

                if (AppConfig.extraScriptEnabled) {
                    emptyString();
                    Locale.getDefault();
                    extraScript = StringDecoder.decodeString(decodeText(""));
                }

                script.append(extraScript);

                emptyString();

                debugLog("", "");

                String scriptEnd = StringDecoder.decodeString(decodeText(""));
                script.append(scriptEnd);
                webBrowserActivity.x5WebView.evaluateJavascript(script.toString(), null);
                emptyString();
                return;
            }
            default: {
                WebViewHelper webViewHelper = (WebViewHelper) this.host;
                webViewHelper.progressBar.setVisibility(View.GONE);
                webViewHelper.webView.setVisibility(View.VISIBLE);
                WebBrowserActivity activity = webViewHelper.host;
                if (activity != null) {
                    activity.setUrlBarText(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                emptyString();
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
        }
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(webView, url);
                emptyString();
                return;
            default:
                super.onLoadResource(webView, url);
                emptyString();
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                emptyString();
                return null;

            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                emptyString();
                return response;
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

    public static String decodeText(String encoded) {
        try {
            Thread.yield();
            return new String(Base64.decode(encoded, 0)).split("")[1].replace("\\'", "'")
                    .replace("", "\n")
                    .replace("", "");
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
    }

    public static String emptyString() {
        return "";
    }

    public static void debugLog(String first, String second) {

    }
}
