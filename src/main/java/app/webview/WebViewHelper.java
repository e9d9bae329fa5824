/*
 * Builds and configures a Tencent X5 web view for the browser activity and animates its page-load
 * progress bar. The constructor creates the page and chrome clients and the JavaScript bridge,
 * each handed this helper, and attaches the two clients only after every setting is applied. The
 * saved text zoom is read from `AppConfig.preferences` into the shared static
 * `ProgressCallback.textZoom` before it is applied. `animateProgress` replaces any running
 * animation with a new one, so only one animator drives the bar at a time.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.actions.BrowserWebClient;
import app.browser.main.CoreApplication;
import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import ipew.o8h2.bvum.webview.TouchAwareWebView;

import util.ProgressCallback;
import config.AppConfig;

public final class WebViewHelper {
    public final    WebBrowserActivity  host;
    public          WebSettings         settings;
    public final    TouchAwareWebView   webView;
    public final    Context             context;
    public final    ProgressBar         progressBar;

    /**
     * Public so the chrome handler and other code given this helper can store and read the current
     * custom view and its container.
     */
    public          View                customView;
    public          View                customViewContainer;

    public          IX5WebChromeClient.CustomViewCallback customViewCallback;

    public          int                 mode                = 0;
    /**
     * Holds the latest progress animation so the next `animateProgress` call can stop it before
     * starting another.
     */
    public          ValueAnimator       progressAnimator;

    public WebViewHelper(
            final WebBrowserActivity host,
            final TouchAwareWebView webView,
            final ProgressBar progressBar,
            final WebBrowserActivity context) {
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = this.webView.getSettings();

        // Both clients are built here but attached at the end of the constructor, after the
        // settings below are in place.
        final BrowserWebClient webClient = new BrowserWebClient(1, this);
        final WebChromeHandler chromeClient = new WebChromeHandler(this);

        final X5JsBridge jsBridge = new X5JsBridge(this);
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeString(decodeText("")));

        settings.setBlockNetworkImage(false);

        // Load the saved text zoom; values below 50 are reset to 100 and saved back
        Context ctx = CoreApplication.instance;
        // Startup order matters: this throws `IllegalStateException` if the application instance
        // is not yet set.
        if (null == ctx) {
            throw new IllegalStateException();
        }
        // The current static zoom is the default when nothing is saved yet.
        final int zoom = ProgressCallback.textZoom;
        final SharedPreferences ref = AppConfig.preferences;
        // Preferences are created lazily on first use and then shared through `AppConfig`.
        if (null == ref) {
            AppConfig.preferences = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        ProgressCallback.textZoom = AppConfig.preferences.getInt("", zoom);
        // Example: a saved value of 30 fails this check, so 100 is applied and committed
        // synchronously.
        if (ProgressCallback.textZoom < 50) {
            ProgressCallback.textZoom = 100;
            ctx = CoreApplication.instance;
            if (null == ctx) {
                throw new IllegalStateException();
            }
            final int value = ProgressCallback.textZoom;
            if (null == AppConfig.preferences) {
                AppConfig.preferences = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            final SharedPreferences.Editor editor = AppConfig.preferences.edit();
            editor.putInt("", value);
            editor.commit();
        }

        this.settings.setTextZoom(ProgressCallback.textZoom);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        // The user agent is overridden only when the configured string is non-empty; otherwise the
        // web view keeps its default.
        if (!"".equals(AppConfig.userAgent)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }
        // One flag drives both caches: when `cacheEnabled` is false, pages load with
        // `LOAD_NO_CACHE` and the app cache is disabled.
        webSettings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAppCacheEnabled(AppConfig.cacheEnabled);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir(StringDecoder.decodeString(decodeText("")), Context.MODE_MULTI_PROCESS).getPath());
        webSettings.setDatabasePath(webView.getContext().getDir(StringDecoder.decodeString(decodeText("")), Context.MODE_MULTI_PROCESS).getPath());
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The extension is fetched again before each use, and each block is skipped when it
        // returns null.
        if (webView.getX5WebViewExtension() != null) {
            final Bundle data = new Bundle();
            data.putBoolean(StringDecoder.decodeString(decodeText("")), true);
            data.putBoolean(StringDecoder.decodeString(decodeText("")), false);
            data.putInt(StringDecoder.decodeString(decodeText("")), 1);
            webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeString(decodeText("")), data);
        }

        final IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (null != ext) {
            ext.setScrollBarFadingEnabled(false);
        }

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // With a max of 100, progress values map directly to percentages from 0 to 100.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Animates the bar's value from `from` to `to` over `duration` milliseconds with a
     * decelerating curve. For example, `(20, 80, 300)` moves quickly away from 20 and eases into
     * 80.
     */
    public final void animateProgress(final int from, final int to, final int duration) {
        // Update listeners are removed before `cancel` so the old animation pushes no further
        // values. Its end listener stays attached, so it is still notified by the cancel.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressListener(1, this));
        progressAnimator.addListener(new AnimatorEndListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
    public static String emptyString() {return "";}
    public static void unusedLog(String a, String b) {}
    /**
     * Any exception while decoding or splitting returns the input unchanged instead of throwing.
     */
    public static String decodeText(String txt) {try{return new String(android.util.Base64.decode(txt,android.util.Base64.DEFAULT)).split("")[1].replace("\\'","'").replace("","\n").replace("","");}catch (Exception ignored){return txt;}}
}
