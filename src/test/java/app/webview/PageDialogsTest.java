/*
 * Drives the chrome clients of the activity's system web view and X5 web view through JS alert and
 * confirm dialogs, the geolocation prompt, fullscreen custom video and file choosers. Each test
 * starts an activity, calls a chrome-client method directly, then acts on whatever dialog, window
 * or started activity results. Every JS result, geolocation callback, custom-view callback, file
 * callback and subscribed analytics event appends to the one seen list, so the assertions check
 * both what arrived and in what order. The static AppConfig flags are set inside tests and cleared
 * after each one.
 */
package app.webview;

import static app.browser.main.BrowserTest.idle;
import static app.browser.main.BrowserTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.main.WebBrowserActivity;
import app.web.AnalyticsEvent;
import config.AppConfig;

/** The pages' JS dialogs, geolocation prompt, fullscreen video and file chooser, on the web views the app builds. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * Shared record for one test. Entries are Booleans from JS results, strings from callbacks and
     * codes from analytics events, in arrival order.
     */
    final List<Object> seen = new ArrayList<>();

    /**
     * Only receives events while the test has registered this object on the default EventBus,
     * which fullscreenVideoShowsMenuThenRestores does just around onShowCustomView.
     */
    @Subscribe
    public void onEvent(AnalyticsEvent event) { seen.add(event.code); }

    @After
    public void reset() {
        // The chained assignment sets all three static flags to false, so a flag one test turns on
        // cannot leak into the next test.
        AppConfig.useX5Core = AppConfig.fullscreenDisabled = AppConfig.showFullscreenMenu = false;
    }


    /**
     * The system WebView exposes its chrome client only through the Robolectric shadow. The cast
     * fails if the app installed any other client type.
     */
    static BrowserChromeClient systemChrome(WebBrowserActivity b) {
        return (BrowserChromeClient) shadowOf(b.systemWebView).getWebChromeClient();
    }

    /**
     * The X5 view returns its client directly, with no shadow needed.
     */
    static WebChromeHandler x5Chrome(WebBrowserActivity b) {
        return (WebChromeHandler) b.x5WebView.getWebChromeClient();
    }

    // Checks the shown dialog's texts, presses `button` and answers the dialog.
    static AlertDialog answer(String title, String message, int button) {
        // Takes the most recently shown dialog, so this must run right after the call that opened
        // it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
        assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(button).performClick();
        // The click's effects are posted to the main looper; idling runs them before the dismissal
        // is checked.
        idle();
        assertFalse(d.isShowing());
        return d;
    }

    JsResult systemResult() {
        // A confirm reaches the lambda and adds true. A cancel is only recorded on the result's
        // shadow, which is why the confirm cases below check wasCancelled instead of seen.
        return new JsResult(r -> seen.add(r.getResult()));
    }

    /**
     * Unlike the system result, both outcomes land in seen: cancel adds false and confirm adds
     * true.
     */
    com.tencent.smtt.export.external.interfaces.JsResult x5Result() {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void cancel() { seen.add(false); }
            public void confirm() { seen.add(true); }
        };
    }

    @Test
    public void jsAlertAndConfirmOnBothPaths() throws Exception {
        WebBrowserActivity b = start(false);
        assertTrue(systemChrome(b).onJsAlert(b.systemWebView, "u", "hi", systemResult()));
        answer("Alert", "hi", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true), seen);
        // Robolectric's JsResult records a cancel instead of passing it on.
        JsResult declined = systemResult();
        assertTrue(systemChrome(b).onJsConfirm(b.systemWebView, "u", "sure?", declined));
        answer("Confirm", "sure?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(declined).wasCancelled());
        JsResult backedOut = systemResult();
        systemChrome(b).onJsConfirm(b.systemWebView, "u", "back?", backedOut);
        // Backing out of the dialog, rather than pressing a button, must also count as a cancel.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(shadowOf(backedOut).wasCancelled());
        // Still just the alert's true: neither declined confirm reached the receiver.
        assertEquals(List.of(true), seen);

        seen.clear();
        b = start(true);
        assertTrue(x5Chrome(b).onJsAlert(b.x5WebView, "u", "x5 hi", x5Result()));
        // Pressing Cancel on an X5 alert cancels it, so seen gets false and then true from the
        // confirm below: [false, true].
        answer("Alert", "x5 hi", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(x5Chrome(b).onJsConfirm(b.x5WebView, "u", "x5 sure?", x5Result()));
        answer("Confirm", "x5 sure?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(false, true), seen);
    }

    @Test
    public void geolocationPromptAllowsOnlyOnAllow() throws Exception {
        WebBrowserActivity b = start(true);
        b.loadUrl("https://top.example/here");
        WebChromeHandler chrome = x5Chrome(b);
        // A frame of another site asks: the prompt names the site that gets the answer.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (o, allow, retain) -> seen.add(o + allow + retain));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("maps.example"));
        assertFalse(shadowOf(d).getMessage().toString().contains("top.example"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // Declining calls no callback at all, so nothing is granted or remembered.
        assertEquals(List.of(), seen);

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (o, allow, retain) -> seen.add(o + allow + retain));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("https://maps.example" + true + false), seen);
    }

    @Test
    public void fullscreenVideoShowsMenuThenRestores() throws Exception {
        WebBrowserActivity b = start(false);
        BrowserChromeClient chrome = systemChrome(b);
        View loading = chrome.getVideoLoadingProgressView();
        // The loading view is built once and reused on later calls.
        assertSame(loading, chrome.getVideoLoadingProgressView());

        AppConfig.showFullscreenMenu = true;
        // Registered only for the duration of onShowCustomView, so the single recorded code is the
        // one fired on entering fullscreen.
        EventBus.getDefault().register(this);
        View video = new View(b);
        chrome.onShowCustomView(video, () -> seen.add("hidden"));
        EventBus.getDefault().unregister(this);
        ViewGroup decor = (ViewGroup) b.getWindow().getDecorView();
        // The video is attached to the window's decor view, the web view is hidden and the window
        // is made fullscreen.
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, b.systemWebView.getVisibility());
        assertTrue((b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(List.of(332341), seen);
        assertTrue(b.menuPopup.isShowing());
        // Waits up to 100 rounds of 100 ms (about 10 s) for the menu popup to close by itself,
        // idling the looper each round.
        for (int i = 0; i < 100 && b.menuPopup.isShowing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(b.menuPopup.isShowing());

        // Hiding reverses each step of showing and then invokes the callback given to
        // onShowCustomView, which appends "hidden".
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, b.systemWebView.getVisibility());
        assertEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(List.of(332341, "hidden"), seen);

        seen.clear();
        b = start(true);
        AppConfig.showFullscreenMenu = false;
        AppConfig.fullscreenDisabled = true;
        View x5Video = new View(b);
        // The cast selects the X5 callback interface for the lambda. With fullscreen disabled, the
        // request is refused at once through that callback, and the video is never attached.
        x5Chrome(b).onShowCustomView(x5Video, (IX5WebChromeClient.CustomViewCallback) () -> seen.add("refused"));
        assertNull(x5Video.getParent());
        assertEquals(View.VISIBLE, b.x5WebView.getVisibility());
        assertEquals(List.of("refused"), seen);
    }

    @Test
    public void fileChoosersWaitForTheOptionsDialog() throws Exception {
        WebBrowserActivity b = start(false);
        android.webkit.ValueCallback<android.net.Uri[]> system = seen::add;
        // The file chooser params are null here. The client only keeps the callback on the
        // activity and starts a chooser intent for a result.
        assertTrue(systemChrome(b).onShowFileChooser(b.systemWebView, system, null));
        assertSame(system, b.systemUploadCallback);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(b).getNextStartedActivityForResult().intent.getAction());

        b = start(true);
        com.tencent.smtt.sdk.ValueCallback<Object> x5 = seen::add;
        assertTrue(x5Chrome(b).onShowFileChooser(b.x5WebView, x5, null));
        assertSame(x5, b.filePathCallback);
        // The older openFileChooser entry keeps its callback in a separate field, uploadCallback.
        x5Chrome(b).openFileChooser(x5, "", "");
        assertSame(x5, b.uploadCallback);
        // This pops the first chooser started for a result on this activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(b).getNextStartedActivityForResult().intent.getAction());
    }
}
