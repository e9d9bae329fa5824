/*
 * Robolectric tests that start WebBrowserActivity and drive its web view clients, URL bar, buttons
 * and pull-to-refresh frame directly, covering both the system and X5 paths. Configuration lives
 * in AppConfig statics, so each test sets what it needs before start, and resetConfig restores
 * those fields after every test. start waits once per run for the X5 SDK's init answer before
 * forcing the wanted path. idle drains posted UI work so assertions see its effects.
 */
package app.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import com.tencent.smtt.sdk.QbSdk;

import app.actions.PullRefreshHandler;
import app.browser.R;
import app.task.RequestQueue;
import app.web.SharedStore;
import app.web.X5InitCallback;
import app.webview.BrowserChromeClient;
import app.webview.WebViewConfigurator;
import config.AppConfig;
import config.NetworkHolder;
import in.srain.cube.views.ptr.PtrFrameLayout;
import util.ProgressCallback;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    static final String HOME = "https://home.example/";

    /**
     * Only the fields the tests change are reset. Because AppConfig statics outlive a test, a
     * leftover baseUrl or themeColor would change the next test's start.
     */
    @After
    public void resetConfig() {
        AppConfig.baseUrl = "";
        AppConfig.useX5Core = AppConfig.pullRefreshEnabled = AppConfig.retryLocked = false;
        AppConfig.specialHosts = AppConfig.themeColor = "";
        AppConfig.preferences = null;
    }

    /**
     * Static, so once set, later X5 starts skip the wait.
     */
    static boolean x5Answered;

    public static WebBrowserActivity start() {
        return start(false);
    }

    // The X5 SDK answers its init once per run, a moment after the first start (core not loaded:
    // useX5Core = false); the X5 path is taken after that answer.
    public static WebBrowserActivity start(boolean x5) {
        // Sets useX5Core and polls up to 60 times, 50 ms apart (about 3 s), idling the looper so
        // the SDK callback can run. X5InitCallback writes false when the core did not load, which
        // ends the loop early.
        if (x5 && !x5Answered) {
            AppConfig.useX5Core = true;
            for (int i = 0; i < 60 && AppConfig.useX5Core; i++) {
                LockSupport.parkNanos(50_000_000L);
                idle();
            }
            x5Answered = true;
        }
        // The flag is set after the wait because the callback may have just overwritten it.
        AppConfig.useX5Core = x5;
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the web views exist when it returns.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        // Work posted during start has run before the test asserts.
        idle();
        return browser;
    }

    public static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String loaded(WebView view) {
        // The shadow records the last URL passed to loadUrl, so this shows the requested URL, not
        // a finished page.
        return shadowOf(view).getLastLoadedUrl();
    }

    static void typeAndEnter(WebBrowserActivity browser, String url) {
        browser.urlInput.setText(url);
        // Only the key-down of Enter is dispatched, so the bar must act on key down.
        browser.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void appStartsAndLoadsTheHomeUrl() throws Exception {
        // The application already exists when the test body runs; this checks that it registered
        // itself as the instance and as AppConfig's context.
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CoreApplication.instance);
        assertSame(app, AppConfig.appContext);
        // The shared queue's executor has kind 25, and its owner is a RequestQueue whose client
        // settings carry a 300000 ms connect timeout and a TLS socket factory.
        RequestQueue queue = (RequestQueue) NetworkHolder.queue.executor.owner;
        assertEquals(25, NetworkHolder.queue.executor.kind);
        assertEquals(300_000, queue.client.builder.connectTimeout);
        assertNotNull(queue.client.builder.sslSocketFactory);

        // The preference is committed before onCreate runs again, and SharedStore must then hold
        // it, showing that start copies stored preferences in.
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("seen", "yes").commit();
        app.onCreate();
        assertEquals("yes", SharedStore.entries.get("seen"));
        assertTrue("the X5 init callback is registered", registeredX5Callback() instanceof X5InitCallback);

        // baseUrl is set before start because the home URL is read while the activity starts.
        AppConfig.baseUrl = HOME;
        WebBrowserActivity browser = start();
        assertSame(browser.findViewById(R.id.ed), browser.currentWebView);
        // With useX5Core false, the system web view is current, the checked view is hidden, and
        // the home URL was requested.
        assertSame(browser.systemWebView, browser.currentWebView);
        assertEquals(View.GONE, browser.findViewById(R.id.ec).getVisibility());
        assertEquals(HOME, loaded(browser.systemWebView));
    }

    // QbSdk keeps the init callback inside its install listener until the X5 core answers.
    static Object registeredX5Callback() throws Exception {
        // Reads the private static field by name; if the SDK has no such field, getDeclaredField
        // throws and the test fails.
        Field field = QbSdk.class.getDeclaredField("H");
        field.setAccessible(true);
        Object listener = field.get(null);
        // Returns the first held field that is a PreInitCallback, or null, which fails the
        // instanceof assertion.
        for (Field held : listener.getClass().getDeclaredFields()) {
            held.setAccessible(true);
            if (held.get(listener) instanceof QbSdk.PreInitCallback) {
                return held.get(listener);
            }
        }
        return null;
    }

    @Test
    public void typedUrlLoadsOnBothPaths() {
        WebBrowserActivity browser = start();
        // The typed URL is loaded as typed, and each path must never allow mixed content.
        typeAndEnter(browser, "https://typed.example/");
        assertEquals("https://typed.example/", loaded(browser.systemWebView));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, browser.systemWebView.getSettings().getMixedContentMode());

        // The X5 wait, if not yet done in this run, happens inside this start.
        WebBrowserActivity x5 = start(true);
        assertSame(x5.x5WebView, x5.currentWebView);
        typeAndEnter(x5, "https://x5.example/");
        // Here the X5 view's getView returns a system WebView, so the same shadow records its
        // load.
        assertEquals("https://x5.example/", loaded((WebView) x5.x5WebView.getView()));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, x5.x5WebView.getSettings().getMixedContentMode());
    }

    @Test
    public void x5PageColourTintsTheTopWithoutAThemeColour() {
        WebBrowserActivity x5 = start(true);
        com.tencent.smtt.sdk.WebViewClient client = x5.x5WebView.getWebViewClient();
        // The preset colour shows whether onPageFinished touched the status bar; with a theme
        // colour set, the page colour is not applied.
        x5.getWindow().setStatusBarColor(0xFF123456);
        AppConfig.themeColor = "#FF0000";
        client.onPageFinished(x5.x5WebView, HOME);
        assertEquals(0xFF123456, x5.getWindow().getStatusBarColor());

        AppConfig.themeColor = "";
        client.onPageFinished(x5.x5WebView, HOME);
        // Without a theme colour, the pixel at x 100, y 3 of the web view's drawing cache tints
        // the status bar and a view's background, as ProgressCallback.applyPixel does.
        int pixel = x5.x5WebView.getDrawingCache().getPixel(100, 3);
        assertEquals(pixel, x5.getWindow().getStatusBarColor());
        assertEquals(pixel, ((ColorDrawable) x5.findViewById(R.id.dm).getBackground()).getColor());
    }

    @Test
    public void urlBarFollowsThePageAndFocus() {
        AppConfig.baseUrl = HOME;
        WebBrowserActivity browser = start();
        BrowserChromeClient chrome = (BrowserChromeClient) shadowOf(browser.systemWebView).getWebChromeClient();
        // A received title replaces the bar's text.
        chrome.onReceivedTitle(browser.systemWebView, "A page title that is long");
        assertEquals("A page title that is long", browser.urlInput.getText().toString());

        View.OnFocusChangeListener focus = browser.urlInput.getOnFocusChangeListener();
        focus.onFocusChange(browser.urlInput, false);
        String title = browser.systemWebView.getTitle();
        // Mirrors the rule for a bar that loses focus: a title over 14 characters is cut to 14
        // plus "...", e.g. "A page title that is long" becomes "A page title t...", and a null
        // title gives an empty bar.
        String expected = title == null ? "" : title.length() > 14 ? title.substring(0, 14) + "..." : title;
        assertEquals("focus loss shows the page title", expected, browser.urlInput.getText().toString());
        browser.urlInput.setText("half typed");
        // Gaining focus clears whatever is in the bar, including half-typed text.
        focus.onFocusChange(browser.urlInput, true);
        assertEquals("focus clears the bar once a URL is loaded", "", browser.urlInput.getText().toString());
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        WebBrowserActivity browser = start();
        WebViewClient client = shadowOf(browser.systemWebView).getWebViewClient();
        assertFalse(browser.backButton.isEnabled());
        // The back state is only read when a page finishes, so the button updates after
        // onPageFinished.
        shadowOf(browser.systemWebView).setCanGoBack(true);
        client.onPageFinished(browser.systemWebView, HOME);
        assertTrue(browser.backButton.isEnabled());
        // A click calls goBack once; forward stays disabled because the shadow reports no forward
        // history.
        browser.backButton.performClick();
        assertEquals(1, shadowOf(browser.systemWebView).getGoBackInvocations());
        assertFalse(browser.forwardButton.isEnabled());
    }

    @Test
    public void linksAreRoutedBySchemeAndHost() {
        WebBrowserActivity browser = start();
        WebViewClient client = shadowOf(browser.systemWebView).getWebViewClient();
        // With no special hosts set, ordinary https links stay in the web view (false).
        assertFalse(client.shouldOverrideUrlLoading(browser.systemWebView, "https://any.example/"));

        // Other schemes are handed to the system as an ACTION_VIEW intent, and the web view does
        // not load them.
        assertTrue(client.shouldOverrideUrlLoading(browser.systemWebView, "tel:123"));
        Intent external = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("tel:123", external.getDataString());

        // With a comma-separated host list set, a listed host stays inside regardless of case, and
        // any other host goes to an external browser as a browsable intent.
        AppConfig.specialHosts = "inside.example,other.example";
        assertFalse(client.shouldOverrideUrlLoading(browser.systemWebView, "https://INSIDE.example/x"));
        assertTrue(client.shouldOverrideUrlLoading(browser.systemWebView, "https://outside.example/"));
        Intent toBrowser = shadowOf(browser).getNextStartedActivity();
        assertEquals("https://outside.example/", toBrowser.getDataString());
        assertTrue(toBrowser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void progressBarAnimatesAndHides() {
        WebBrowserActivity browser = start();
        BrowserChromeClient chrome = (BrowserChromeClient) shadowOf(browser.systemWebView).getWebChromeClient();
        WebViewConfigurator configurator = chrome.host;
        browser.progressBar.setVisibility(View.VISIBLE);
        // Animates from 0 to 95 over 400 ms; advancing 500 ms finishes the animation, so the last
        // value is 95 and the bar stays visible below 100.
        configurator.animateProgress(0, 95, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(95, configurator.lastProgress);
        assertEquals(95, browser.progressBar.getProgress());

        // At 30 the bar stays shown. After 50, the progress animates on to 100 within 200 ms, and
        // the end listener then hides the bar.
        chrome.onProgressChanged(browser.systemWebView, 30);
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        chrome.onProgressChanged(browser.systemWebView, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(100, configurator.lastProgress);
        assertEquals(View.GONE, browser.progressBar.getVisibility());
    }

    @Test
    public void textZoomBelowFiftyIsResetAndSaved() {
        // The stored zoom of 30 is below the floor of 50, so start resets it to 100 and saves that
        // back.
        AppConfig.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("zoom", Context.MODE_PRIVATE);
        AppConfig.preferences.edit().putInt("", 30).commit();
        WebBrowserActivity browser = start();
        assertEquals(100, browser.systemWebView.getSettings().getTextZoom());
        assertEquals(100, AppConfig.preferences.getInt("", 0));

        AppConfig.preferences.edit().putInt("", 120).commit();
        // A valid 120 is kept and applied both to ProgressCallback.textZoom and to the new web
        // view.
        WebBrowserActivity zoomed = start();
        assertEquals(120, ProgressCallback.textZoom);
        assertEquals(120, zoomed.systemWebView.getSettings().getTextZoom());
    }

    @Test
    public void pullToRefreshReloadsAtTheTop() throws Exception {
        // With pull-to-refresh on, the web view inside the frame becomes current and the other one
        // is hidden.
        AppConfig.pullRefreshEnabled = true;
        WebBrowserActivity browser = start();
        PtrFrameLayout frame = browser.findViewById(R.id.da);
        assertSame(browser.findViewById(R.id.ef), browser.currentWebView);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.ed).getVisibility());

        // The frame's handler is read reflectively from its private mPtrHandler field.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PullRefreshHandler handler = (PullRefreshHandler) field.get(frame);
        // A refresh is allowed only while the page is at the top; after scrolling 200 px down it
        // is refused.
        assertTrue(handler.checkCanDoRefresh(frame, browser.systemWebView, null));
        browser.systemWebView.scrollTo(0, 200);
        assertFalse(handler.checkCanDoRefresh(frame, browser.systemWebView, null));
        // Starting a refresh reloads once, and the frame leaves the refreshing state straight
        // away.
        handler.onRefreshBegin(frame);
        assertEquals(1, shadowOf(browser.systemWebView).getReloadInvocations());
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void errorScreenAndRetry() {
        WebBrowserActivity browser = start();
        // With no baseUrl at start, the error container is shown.
        assertEquals("an empty home URL shows the error screen", View.VISIBLE, browser.errorContainer.getVisibility());
        // While retryLocked is set, retry leaves the error screen up even with a home URL; once
        // cleared, retry hides it and loads the home URL.
        AppConfig.retryLocked = true;
        AppConfig.baseUrl = HOME;
        browser.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, browser.errorContainer.getVisibility());

        AppConfig.retryLocked = false;
        browser.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, browser.errorContainer.getVisibility());
        assertEquals(HOME, loaded(browser.systemWebView));
    }

    @Test
    public void clipboardIsClearedWhileLongClicksAreOff() {
        WebBrowserActivity browser = start();
        ClipboardManager clipboard = browser.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("page", "copied text"));
        // Each check advances 2 s of looper time, so the clipboard is emptied after every copy,
        // not just the first, while longClickAllowed keeps its default of false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("page", "again"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
