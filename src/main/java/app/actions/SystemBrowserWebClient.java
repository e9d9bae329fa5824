package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;

import app.webview.WebViewConfigurator;
import config.AppConfig;

import java.util.Collections;
import java.util.Locale;

/**
 * mode 0 expects target to be the WebBrowserActivity; any other mode expects a
 * WebViewConfigurator. A wrong pairing throws ClassCastException on the first callback that reads
 * target.
 */
public final class SystemBrowserWebClient extends WebViewClient {
    public final int mode;
    public final Object target;

    public SystemBrowserWebClient(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        sentinel();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Mode 1 shows the starting URL in the host's bar when the configurator has a host.
        switch (this.mode) {
            case 1:
                WebViewConfigurator configurator = (WebViewConfigurator) this.target;
                WebBrowserActivity host = configurator.host;
                if (host != null) {
                    host.setUrlBarText(url);
                }
                sentinel();
                return;
            default:
                super.onPageStarted(view, url, favicon);
                sentinel();
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 1:
                // Mode 1 sends the request-based callback into the String overload, so both
                // callbacks follow one set of rules.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (this.mode) {
            case 1:
                // Null lets the web view fetch the resource itself.
                sentinel();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                sentinel();
                return response;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0:
                super.onPageFinished(view, url);
                WebBrowserActivity browser = (WebBrowserActivity) this.target;
                // Message 0 reaches the browser's handler 5 s after each finished page.
                browser.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    browser.updateNavButtons();
                }
                String injectedScript = AppConfig.customScript;
                sentinel();
                ViewConfiguration.getLongPressTimeout();
                String extraScript = "";
                // Scripts run in order: the configured one unless empty, a fixed one unless
                // scriptDisabled, then one script joined from a start, the optional extra part and
                // an end.
                if (!"".equals(injectedScript)) {
                    browser.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.scriptDisabled) {
                    sentinel();
                    Locale.getDefault();
                    browser.systemWebView.evaluateJavascript(StringDecoder.decodeString(decodeText("")), null);
                }
                sentinel();
                sentinel("", "");
                String scriptStart = StringDecoder.decodeString(decodeText(""));
                StringBuilder sb = new StringBuilder(scriptStart);
                if (AppConfig.extraScriptEnabled) {
                    sentinel();
                    Locale.getDefault();
                    extraScript = StringDecoder.decodeString(decodeText(""));
                }
                sb.append(extraScript);
                sentinel();
                Collections.emptyList();
                sb.append(StringDecoder.decodeString(decodeText("")));
                // A null callback drops the script's result.
                browser.systemWebView.evaluateJavascript(sb.toString(), null);
                sentinel();
                return;
            default:
                WebViewConfigurator configurator = (WebViewConfigurator) this.target;
                // The configurator's view is shown and its bar hidden only once a page finishes;
                // the bar then holds the page title.
                configurator.progressBar.setVisibility(View.GONE);
                configurator.webView.setVisibility(View.VISIBLE);
                WebBrowserActivity host = configurator.host;
                if (host != null) {
                    host.setUrlBarText(view.getTitle());
                }
                super.onPageFinished(view, url);
                sentinel();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                sentinel();
                return;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                sentinel();
                return;
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(view, url);
                sentinel();
                return;
            default:
                super.onLoadResource(view, url);
                sentinel();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1:
                // Mode 1 stops the load on any certificate error; the default handler used by
                // other modes cancels too.
                handler.cancel();
                sentinel();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
                sentinel();
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.mode) {
            case 0:
                WebBrowserActivity browser = (WebBrowserActivity) this.target;
                // Only http(s) links, tested in lower case, may stay in the browser; every other
                // scheme goes to the app that handles it.
                if (WebBrowserActivity.isWebScheme(browser, url.toLowerCase())) {
                    String keywords = AppConfig.specialHosts;
                    sentinel();
                    sentinel("", "");
                    // An empty specialHosts keeps every web link in the view.
                    if (!keywords.equals("")) {
                        sentinel();
                        sentinel(",", ",");
                        boolean matched = false;
                        for (String keyword : keywords.split(",")) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        // web URLs matching none of the keywords leave the app
                        if (!matched) {
                            WebBrowserActivity.openWithBrowserApp(browser.activity, url);
                            return true;
                        }
                    }
                    return false;
                }
                WebBrowserActivity.openExternalUrl(browser, url);
                return true;
            default:
                // URLs that are not handed to another app fall through and load in the web view
                loadInView:
                {
                    Uri uri;
                    boolean startsWith;
                    // Two fixed prefixes, ftp, and URLs without a scheme break out and load in the
                    // view.
                    try {
                        sentinel();
                        sentinel("", "");
                        if (url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInView;
                        }
                        sentinel();
                        sentinel("", "");
                        if (url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                            break loadInView;
                        }
                        sentinel();
                        Collections.emptySet();
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        sentinel();
                        sentinel("", "");
                        startsWith = url.startsWith(StringDecoder.decodeString(decodeText("")));
                    } catch (Exception e) {
                        // A URL that cannot be parsed also loads in the view.
                        break loadInView;
                    }
                    sentinel();
                    sentinel("", "");
                    String prefix = StringDecoder.decodeString(decodeText(""));
                    try {
                        // A URL matching none of the fixed prefixes returns true with no hand-off:
                        // it is consumed and nothing loads.
                        if (!startsWith) {
                            sentinel();
                            sentinel("", "");
                            if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                sentinel();
                                Collections.emptyList();
                                if (!url.startsWith("")) {
                                    sentinel();
                                    sentinel("", "");
                                    if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                        sentinel();
                                        if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                            sentinel();
                                            ViewConfiguration.getPressedStateDuration();
                                            if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                sentinel();
                                                Thread.yield();
                                                if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
                                                    sentinel();
                                                    SystemClock.elapsedRealtime();
                                                    if (!url.startsWith(StringDecoder.decodeString(decodeText(""))) && !url.startsWith(prefix)) {
                                                        sentinel();
                                                        sentinel("", "");
                                                        if (!url.startsWith(StringDecoder.decodeString(decodeText("")))) {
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
                        url.startsWith(prefix);
                        sentinel();
                        Thread.currentThread();
                        // Matching URLs go to another app through an intent of a fixed action on
                        // the parsed URI, started from the configurator's context.
                        Intent intent = new Intent(StringDecoder.decodeString(decodeText("")), uri);
                        ((WebViewConfigurator) this.target).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // a failed hand-off loads the URL in the web view instead
                    }
                }
                WebViewConfigurator configurator = (WebViewConfigurator) this.target;
                // Progress restarts at 0 and animates toward 95; onPageFinished then hides the
                // bar.
                configurator.lastProgress = 0;
                configurator.progressBar.setProgress(0);
                configurator.progressBar.setVisibility(View.VISIBLE);
                configurator.animateProgress(0, 95, 400);
                // False lets the web view load the URL itself.
                return false;
        }
    }

    /**
     * Base64-decodes the text, keeps element 1 of the split, turns \' into ' and applies two
     * replacements. Bad Base64, or a split with fewer than two parts, returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        String part;
        try {
            Collections.emptyList();
            byte[] bytes = Base64.decode(encoded, 0);
            VelocityTracker.obtain();
            // No charset is given, so the platform default applies, UTF-8 on Android.
            String decoded = new String(bytes);
            sentinel();
            sentinel("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            sentinel();
            return encoded;
        }
        SystemClock.uptimeMillis();
        sentinel();
        sentinel("\\'", "\\'");
        sentinel();
        sentinel("'", "'");
        String unquoted = part.replace("\\'", "'");
        sentinel();
        SystemClock.uptimeMillis();
        sentinel();
        SystemClock.uptimeMillis();
        String withBreaks = unquoted.replace("", "\n");
        Collections.emptySet();
        sentinel();
        sentinel("", "");
        sentinel();
        sentinel("", "");
        String result = withBreaks.replace("", "");
        SystemClock.elapsedRealtime();
        sentinel();
        return result;
    }

    // Returns a fixed marker; callers ignore the result
    public static String sentinel() {
        return "";
    }

    /**
     * Takes two strings and does nothing with them.
     */
    public static void sentinel(String first, String second) {
    }
}
