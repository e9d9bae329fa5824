/*
 * Routes page events from a WebView into a shared WebViewConfigurator and its hosting activity.
 * For fullscreen video, onShowCustomView hides the web view, adds the page's custom view to the
 * activity's decor view, and stores that view and its callback on the configurator.
 * onHideCustomView later reads them back to undo this and restore orientation. JavaScript alerts
 * and confirms become ConfirmDialogs whose buttons finish the JsResult through JsResultHandler.
 * Progress updates toggle the progress bar and web view, titles go to the URL bar, and file
 * chooser requests are handed to the activity's upload dialog. Most callbacks cast the
 * configurator's context to Activity or WebBrowserActivity, so that context must be one.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.R;
import app.browser.main.CoreApplication;
import app.browser.main.WebBrowserActivity;

import org.greenrobot.eventbus.EventBus;

import config.AppConfig;

import app.actions.ConfirmDialog;

import app.web.AnalyticsEvent;

import java.util.ArrayList;

import app.task.BackgroundTask;

public final class BrowserChromeClient extends WebChromeClient {
    public static final int defaultMode = 0;

    /**
     * Holds the state the callbacks share: context, webView, progressBar, lastProgress, and the
     * videoView and videoCallback pair that must be set and cleared together.
     */
    public final WebViewConfigurator host;

    public BrowserChromeClient(WebViewConfigurator configurator) {
        this.host = configurator;
        new ArrayList<>();
        marker();
    }

    // Intentionally does nothing.
    public static void noop(String first, String second) {}

    // Decodes a Base64 string and unescapes the part after the separator; returns the input unchanged on failure.
    public static String decode(String encoded) {
        String value;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            marker();
            // Index 1 keeps only the text between the first and second separator. With no
            // separator the array has one element, the index throws, and the catch returns the raw
            // input.
            value = decoded.split("ab\u010d")[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        System.nanoTime();
        marker();
        noop("\\'", "\\'");
        marker();
        // The replacements run in a set order: escaped quotes first, then escaped newlines become
        // real newlines, and literal backslash-r sequences are dropped rather than converted.
        String unescaped = value.replace("\\'", "'");
        Resources.getSystem();
        marker();
        noop("\\n", "\\n");
        marker();
        ViewConfiguration.getPressedStateDuration();
        String withNewlines = unescaped.replace("\\n", "\n");
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        VelocityTracker.obtain();
        marker();
        return result;
    }

    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "o2wrpjgp9x6wzaj7xkd08ep";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached on the configurator, so later calls return
        // the same instance.
        WebViewConfigurator webViewConfigurator = this.host;
        if (webViewConfigurator.videoLoadingView == null) {
            webViewConfigurator.videoLoadingView = LayoutInflater.from(webViewConfigurator.context).inflate(R.layout.ag, (ViewGroup) null);
        }
        View view = webViewConfigurator.videoLoadingView;
        marker();
        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The platform default returns false, so pages cannot open new windows through this
        // client.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // When fullscreen is disabled, onShowCustomView never stored a view, so there is nothing
        // to undo.
        if (!AppConfig.fullscreenDisabled) {
            WebViewConfigurator webViewConfigurator = this.host;
            // A null videoView means no custom view is showing, so the method returns early and
            // the stored callback is not called a second time.
            if (webViewConfigurator.videoView == null) {
                marker();
                return;
            }
            Context context = webViewConfigurator.context;
            Activity activity = (Activity) context;
            String orientation = AppConfig.screenOrientation;
            marker();
            noop("ZmUQc7TbkY1rQDibXRMduD7zVkZL", "ZmUQc7TbkY1rQDibXRMduD7zVkZL");
            // Requests landscape (0) when the configured orientation equals the decoded value, and
            // portrait (1) otherwise.
            activity.setRequestedOrientation(!orientation.equals(decode("ZmUQc7TbkY1rQDibXRMduD7zVkZL")) ? 1 : 0);
            webViewConfigurator.videoView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(webViewConfigurator.videoView);
            // The view is cleared before WebView is notified, so any later hide call stops at the
            // null check above.
            webViewConfigurator.videoView = null;
            webViewConfigurator.videoCallback.onCustomViewHidden();
            webViewConfigurator.webView.setVisibility(View.VISIBLE);
            if (context instanceof WebBrowserActivity) {
                ((WebBrowserActivity) context).setFullscreen(AppConfig.fullscreenOnExit);
            }
        }
        marker();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, final String message, final JsResult jsResult) {
        // Any failure while building or showing the dialog cancels the JsResult, so the page's
        // script is not left blocked. Returning true tells WebView that this client handles the
        // alert.
        final Context context = this.host.context;
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.title = context.getString(R.string.au);
            confirmDialog.message = message;
            final String positiveText = context.getString(R.string.ak);
            // The numeric code chooses the handler's action: alerts use 1 and 0, confirms use 3
            // and 2.
            JsResultHandler positiveHandler = new JsResultHandler(jsResult, 1);
            confirmDialog.positiveText = positiveText;
            confirmDialog.positiveListener = positiveHandler;
            final String negativeText = context.getString(R.string.ai);
            JsResultHandler negativeHandler = new JsResultHandler(jsResult, 0);
            confirmDialog.negativeText = negativeText;
            confirmDialog.negativeListener = negativeHandler;
            confirmDialog.show();
        } catch (Exception e) {
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, final String message, final JsResult jsResult) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.host.context);
        Context context = this.host.context;
        confirmDialog.title = context.getString(R.string.av);
        confirmDialog.message = message;
        String string = context.getString(R.string.ak);
        // Confirm dialogs use codes 3 and 2 where alerts use 1 and 0. Returning true below means
        // WebView waits for one of these handlers to finish the result.
        JsResultHandler positiveHandler = new JsResultHandler(jsResult, 3);
        confirmDialog.positiveText = string;
        confirmDialog.positiveListener = positiveHandler;
        String string2 = context.getString(R.string.ai);
        JsResultHandler negativeHandler = new JsResultHandler(jsResult, 2);
        confirmDialog.negativeText = string2;
        confirmDialog.negativeListener = negativeHandler;
        confirmDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest permissionRequest) {
        ((Activity) this.host.context).runOnUiThread(new BackgroundTask(this, 10, permissionRequest));
        marker();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WebViewConfigurator webViewConfigurator = this.host;
        int lastProgress = webViewConfigurator.lastProgress;
        // lastProgress is only read here, not updated. For example, lastProgress 97 with
        // newProgress 50 animates from 97 to 100.
        if (lastProgress >= 95 && newProgress >= 40) {
            webViewConfigurator.animateProgress(lastProgress, 100, 100);
        }
        // The bar hides at 40 but a hidden web view only appears at 60. So at 50 the bar is gone
        // while the page may still be hidden.
        if (newProgress >= 40 && webViewConfigurator.progressBar.getVisibility() == View.VISIBLE) {
            webViewConfigurator.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webViewConfigurator.webView.getVisibility() != View.VISIBLE) {
            webViewConfigurator.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        marker();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap bitmap) {
        super.onReceivedIcon(view, bitmap);
        marker();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewConfigurator webViewConfigurator = this.host;
        // The activity reference may be null, in which case the title is dropped. When present,
        // the title replaces the URL bar text.
        WebBrowserActivity webBrowserActivity = webViewConfigurator.host;
        if (webBrowserActivity != null) {
            webBrowserActivity.setUrlBarText(title);
        }
        marker();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        marker();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // The analytics event and both CoreApplication flags are set on every call, before the
        // fullscreen setting is checked.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        EventBus.getDefault().post(analyticsEvent);
        CoreApplication.isDebug = true;
        CoreApplication.isReady = true;
        WebViewConfigurator webViewConfigurator = this.host;
        Context context = webViewConfigurator.context;
        if (!AppConfig.fullscreenDisabled && context instanceof WebBrowserActivity) {
            ((WebBrowserActivity) context).setFullscreen(true);
        }
        if (AppConfig.fullscreenDisabled) {
            // With fullscreen disabled, WebView is told at once that the custom view was
            // dismissed, and no view is stored.
            customViewCallback.onCustomViewHidden();
        } else {
            webViewConfigurator.webView.setVisibility(View.GONE);
            // If a custom view is already showing, the new one is dismissed immediately and the
            // existing one stays in place.
            if (webViewConfigurator.videoView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                marker();
                return;
            }
            // A view can have only one parent, so it is detached first. Otherwise the addView call
            // below would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // -1 is MATCH_PARENT in both dimensions, so the video fills the decor view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            webViewConfigurator.videoView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(webViewConfigurator.videoView, layoutParams);
            webViewConfigurator.videoCallback = customViewCallback;
        }
        // This branch casts the context to WebBrowserActivity with no type check. It shows the
        // menu popup under R.id.dm and starts a PopupThread holding that popup.
        if (AppConfig.showFullscreenMenu) {
            WebBrowserActivity webBrowserActivity = (WebBrowserActivity) context;
            PopupWindow menuPopup = webBrowserActivity.menuPopup;
            menuPopup.showAsDropDown(webBrowserActivity.findViewById(R.id.dm));
            new PopupThread(menuPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // The callback is stored on the activity, which must be a WebBrowserActivity, so the
        // upload dialog can later deliver the chosen URIs. Returning true tells WebView this
        // client owns the callback.
        Context context = this.host.context;
        ((WebBrowserActivity) context).systemUploadCallback = valueCallback;
        ((WebBrowserActivity) context).showOptionsDialog();
        return true;
    }
}
