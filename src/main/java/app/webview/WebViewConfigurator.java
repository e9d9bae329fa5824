/*
 * Wires a GestureWebView, its progress bar and its two clients together in one constructor, and
 * later animates that progress bar. The constructor registers a JsBridge under a decoded name,
 * restores the saved text zoom from shared preferences, applies a fixed set of WebSettings, styles
 * the bar and installs the clients last. Both clients and the bridge are given this instance, so
 * they reach the same view, bar, settings and public video and progress fields. animateProgress
 * replaces any animation still running on progressAnimator.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import app.browser.main.CoreApplication;
import ipew.o8h2.bvum.webview.GestureWebView;

import app.actions.SystemBrowserWebClient;
import config.AppConfig;
import util.ProgressCallback;

/**
 * Configures a web view, its progress bar and its clients
 */
public final class WebViewConfigurator {
    /**
     * Custom view for Web View
     */
    public View videoView;

    /**
     * View callback for Video
     */
    public WebChromeClient.CustomViewCallback videoCallback;

    /**
     * Loading view for Video player
     */
    public View videoLoadingView;

    /**
     * Animator for Animate bar
     */
    public ValueAnimator progressAnimator;

    /**
     * Last progress of Animate bar
     */
    public int lastProgress = 0;

    /**
     * Activity of Web View
     */
    public final WebBrowserActivity host;

    /**
     * A view for Web View
     */
    public final GestureWebView webView;

    /**
     * A bar for Web View
     */
    public final ProgressBar progressBar;

    /**
     * Context in Web View
     */
    public final Context context;

    /**
     * A configurations of Web View
     */
    public WebSettings settings;

    /**
     * Web View
     */
    public WebViewConfigurator(final WebBrowserActivity host, final GestureWebView webView, final ProgressBar progressBar, final WebBrowserActivity context) {
        // The clients receive this instance before any field is assigned, so their constructors
        // would still see null view, bar and settings.
        final SystemBrowserWebClient webClient = new SystemBrowserWebClient(1, this);
        final BrowserChromeClient chromeClient = new BrowserChromeClient(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = webView.getSettings();

        // JavaScript interfaces
        final JsBridge jsBridge = new JsBridge(this);
        // The bridge object becomes callable from page JavaScript under the decoded name.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeString(decodeString("")));
        this.settings.setBlockNetworkImage(false);

        // Stored text zoom, reset to 100% when below 50%
        final Context appContext = AppConfig.appContext;
        // AppConfig.appContext must be set before a configurator is built; otherwise construction
        // stops with IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when nothing is stored yet.
        final int defaultZoom = ProgressCallback.textZoom;
        if (AppConfig.preferences == null) {
            AppConfig.preferences = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        final SharedPreferences preferences = AppConfig.preferences;
        // The stored value, or the fallback, is written into the static and checked; a stored 30
        // is replaced by 100 and saved back, while 120 is kept as it is.
        if ((ProgressCallback.textZoom = preferences.getInt("", defaultZoom)) < 50) {
            ProgressCallback.textZoom = 100;
            final Context appContext2 = AppConfig.appContext;
            if (appContext2 == null) {
                throw new IllegalStateException();
            }
            final int zoom = ProgressCallback.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = appContext2.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously, so the corrected value is on disk before the settings
            // are applied.
            AppConfig.preferences.edit().putInt("", zoom).commit();
        }
        final int zoom = ProgressCallback.textZoom;
        this.settings.setTextZoom(zoom);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        final String ugs = AppConfig.userAgent;
        // The user agent is only overridden when the configured string is not empty.
        if (!"".equals(ugs)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // With caching off every load bypasses the cache via LOAD_NO_CACHE.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getContext().getApplicationContext().getDir(StringDecoder.decodeString(decodeString("")), Context.MODE_MULTI_PROCESS).getPath();

        settings.setDatabasePath(webView.getContext().getDir(StringDecoder.decodeString(decodeString("")), Context.MODE_MULTI_PROCESS).getPath());
        // Secure pages may not load insecure subresources in this mode.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // The bar uses 0 to 100 so it matches the progress values the web view reports.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are installed after all settings, so the first callbacks see the finished
        // configuration.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        emptyString();
    }

    /**
     * Decodes a Base64 text and takes the part after the separator,
     * returning the input unchanged when it cannot be decoded
     */
    public static String decodeString(final String textBase64) {

        try {
            byte[] data = Base64.decode(textBase64, Base64.DEFAULT);
            final String text = new String(data);
            String[] data2 = text.split("");

            return data2[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return textBase64;
        }
    }

    public static String emptyString() {
        return "";
    }

    public static void trace(String a, String b) { }


    /**
     * Animates the value of the progress bar
     *
     * @param progress       start value
     * @param targetProgress end value
     * @param time           duration in milliseconds
     */
    public final void animateProgress(final int progress, final int targetProgress, final int time) {
        // Update listeners are removed before cancelling so the old animation pushes no more
        // values; cancel still delivers onAnimationEnd to its end listener.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        // For example animateProgress(97, 100, 100) produces the integers 97 to 100 over 100 ms,
        // slowing toward the end.
        progressAnimator = ValueAnimator.ofInt(progress, targetProgress);
        progressAnimator.addUpdateListener(new ProgressListener(0, this));
        progressAnimator.addListener(new AnimatorEndListener(0, this));
        progressAnimator.setDuration(time);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }

}
