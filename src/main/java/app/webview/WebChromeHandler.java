/*
 * Relays page events from the web view to the hosting screen through the shared WebViewHelper. It
 * shows confirmation dialogs for geolocation prompts and JavaScript alerts and confirms, drives
 * the loading bar and visibility from progress, puts the page title into the URL bar, and swaps
 * the web view for a full-screen custom view and back. Full-screen state lives in
 * holder.customView and holder.customViewCallback: onShowCustomView sets them and onHideCustomView
 * reads and clears them. Permission requests, file choosers and most dialogs hand work to the
 * activity, so holder.context must be an Activity, and for several paths a WebBrowserActivity,
 * because it is cast without a check.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.actions.ConfirmDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import app.browser.main.CoreApplication;
import app.task.BackgroundTask;
import app.web.AnalyticsEvent;
import config.AppConfig;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import resources.app.R;

/**
 * Chrome manager for Web View
 */
public final class WebChromeHandler extends WebChromeClient {
    /**
     * Helper for Web View
     */
    public final WebViewHelper holder;

    /**
     * Default Constructor
     */
    public WebChromeHandler(final WebViewHelper holder) {
        super();
        // The helper is shared state: every callback below reads or writes its views, mode and
        // custom-view fields rather than keeping its own.
        this.holder = holder;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    /**
     * Create a window
     */
    @Override
    public final boolean onCreateWindow(final WebView webView, final boolean dialog, final boolean userGesture, final Message resultMsg) {
        emptyString();
        return super.onCreateWindow(webView, dialog, userGesture, resultMsg);
    }

    /**
     * Asking the user about geolocation for the requesting origin
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        final String prefix = StringDecoder.decodeString(decodeText(""));
        try {
            final Context host = holder.context;

            final ConfirmDialog dialog = new ConfirmDialog(host);
            dialog.title = host.getString(R.string.alert_title);
            dialog.message = new StringBuilder(prefix)
                    .append(new URL(origin).getHost())
                    .append(StringDecoder.decodeString(decodeText("")))
                    .toString();
            dialog.positiveText = StringDecoder.decodeString(decodeText(""));
            // The allow listener gets both the callback and the origin so it can answer the
            // pending request for that exact origin.
            dialog.positiveListener = new GeolocationAllowClick(this, callback, origin);
            dialog.negativeText = StringDecoder.decodeString(decodeText(""));
            dialog.negativeListener = new GeolocationDenyClick(0, this);
            dialog.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the request is answered with deny and
            // do-not-retain, so the page is not left waiting for an answer.
            callback.invoke(origin, false, false);
        }
        emptyString();
    }

    /**
     * Updating progress of the page
     */
    @Override
    public final void onProgressChanged(final WebView webView, final int progress) {
        // Once the page reports at least 40 and holder.mode is already 95 or more, the bar is run
        // from mode to 100 over 100 ms; for example mode 97 and progress 55 animate 97 to 100.
        // This can fire on every later progress call.
        if (holder.mode >= 95 && progress >= 40) {
            holder.animateProgress(holder.mode, 100, 100);
        }

        // The spinner is hidden at 40 but the web view is only revealed at 60, so for progress 40
        // to 59 neither may be visible.
        if (progress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }

        if (progress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webView, progress);
        emptyString();
    }

    /**
     * Updating icon
     */
    @Override
    public final void onReceivedIcon(final WebView webView, final Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        emptyString();
    }

    /**
     * Updating title
     */
    @Override
    public final void onReceivedTitle(final WebView webView, final String title) {
        super.onReceivedTitle(webView, title);
        final WebBrowserActivity host = holder.host;
        // The activity reference can be null, in which case the title is simply not shown.
        if (host != null) {
            host.setUrlBarText(title);
        }
        emptyString();
    }

    /**
     * Updating icons
     */
    @Override
    public final void onReceivedTouchIconUrl(final WebView webView, final String result, final boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, result, precomposed);
        emptyString();
    }

    /**
     * Displaying custom view (e.g. fullscreen video).
     * The Web View is hidden and the custom view is shown.
     */
    @Override
    public final void onShowCustomView(final View view, final IX5WebChromeClient.CustomViewCallback callback) {

        /* Posting event */
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        // The event and both CoreApplication flags are set before any branch, so they happen even
        // when full-screen is disabled or a custom view is already shown.
        EventBus.getDefault().post(analyticsEvent);
        CoreApplication.isDebug = true;
        CoreApplication.isReady = true;

        // Full-screen mode is requested only when it is allowed and the context really is a
        // WebBrowserActivity.
        if (!AppConfig.fullscreenDisabled && holder.context instanceof WebBrowserActivity) {
            WebBrowserActivity host = (WebBrowserActivity) holder.context;
            host.setFullscreen(true);
        }

        if (AppConfig.fullscreenDisabled) {
            // With full-screen disabled the player is told at once that its view was hidden, so it
            // returns inline and the web view stays visible.
            callback.onCustomViewHidden();
        } else {

            /* UI */
            holder.webView.setVisibility(View.GONE);

            /* A custom view is already shown */
            if (holder.customView != null) {

                // A second custom view is declined while one is shown; the existing one is kept,
                // and the web view was already hidden above.
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                emptyString();
                return;
            }

            /* Main */
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            final LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            holder.customView = view;

            /* Placing your View on the screen */
            final Activity host = (Activity) holder.context;
            // Adding to the window's decor view puts the custom view over the whole window, above
            // the activity's content layout.
            final ViewGroup parent = (ViewGroup) host.getWindow().getDecorView();
            parent.addView(holder.customView, frame);
            // The callback is kept so onHideCustomView can tell the player when the view is gone.
            holder.customViewCallback = callback;
        }

        if (AppConfig.showFullscreenMenu) {
            // This cast has no instanceof check, so the menu option requires a WebBrowserActivity
            // context; the popup is anchored below the view with id R.id.dm.
            WebBrowserActivity a = (WebBrowserActivity) holder.context;
            PopupWindow c = a.menuPopup;
            c.showAsDropDown(a.findViewById(R.id.dm));
            new PopupThread(c).start();
        }

        super.onShowCustomView(view, callback);
        emptyString();
    }

    /**
     * Handling permission requests on the UI thread
     */
    @Override
    public final void onPermissionRequest(final PermissionRequest android_list) {
        ((Activity) holder.context).runOnUiThread(new BackgroundTask(this, 11, android_list));
        emptyString();
    }

    /**
     * File chooser
     */
    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback callback, final WebChromeClient.FileChooserParams params) {
        // Returning true tells the web view the app handles the chooser, so the activity must
        // later invoke the stored callback, with null if the user cancels, or further choosers
        // will not open.
        WebBrowserActivity a = (WebBrowserActivity) holder.context;
        a.filePathCallback = callback;
        a.showOptionsDialog();
        return true;
    }

    /**
     * Legacy file chooser callback
     */
    public final void openFileChooser(final ValueCallback callback, final String fileName, final String elementI) {
        // Older web view versions call this method by name, so it has no override; its callback is
        // kept in a separate activity field from onShowFileChooser's.
        WebBrowserActivity a = (WebBrowserActivity) holder.context;
        a.uploadCallback = callback;
        a.showOptionsDialog();
        emptyString();
    }

    /**
     * Handling javascript dialogs
     */
    @Override
    public final boolean onJsAlert(final WebView webView, String url, final String target, final JsResult result) {
        String single = target;

        /* Main */
        try {

            final Context context = holder.context;
            final Context host = holder.context;

            // Returning true below means the script stays blocked until one of the JsResultClick
            // listeners, built with codes 1 and 0, completes the result.
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.title = host.getString(R.string.alert_title);
            dialog.message = single;
            dialog.positiveText = host.getString(R.string.button_ok);
            dialog.positiveListener = new JsResultClick(result, 1);
            dialog.negativeText = host.getString(R.string.button_cancel);
            dialog.negativeListener = new JsResultClick(result, 0);
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be shown the result is cancelled, which lets the blocked script
            // continue.
            result.cancel();
        }

        return true;
    }

    /**
     * Works like the alert handler but with codes 3 and 2 for the two buttons and without a catch,
     * so a failure to show the dialog propagates.
     */
    @Override
    public final boolean onJsConfirm(final WebView webView, String trace, final String text, final JsResult result) {
        String singleLine = text;

        /* Main */
        final ConfirmDialog dialog = new ConfirmDialog(holder.context);
        final Context host = holder.context;

        dialog.title = host.getString(R.string.confirm_title);
        dialog.message = singleLine;
        dialog.positiveText = host.getString(R.string.button_ok);
        dialog.positiveListener = new JsResultClick(result, 3);
        dialog.negativeText = host.getString(R.string.button_cancel);
        dialog.negativeListener = new JsResultClick(result, 2);
        dialog.show();

        return true;
    }

    /**
     * Loading view for video, inflated once
     */
    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated lazily on the first call and cached in the helper, so later calls return the
        // same view; the null root means no parent layout params are applied.
        if (holder.customViewContainer == null) {
            holder.customViewContainer = LayoutInflater.from(holder.context).inflate(R.layout.video_loading, null);
        }
        final View view = holder.customViewContainer;
        emptyString();
        return view;
    }

    @Override
    public final void onHideCustomView() {
        if (!AppConfig.fullscreenDisabled) {

            // Nothing is shown, for example after an earlier hide already cleared customView, so
            // there is nothing to remove.
            if (holder.customView == null) {
                emptyString();
                return;
            }

            /* Rotate back */
            final Context ct = holder.context;
            final Activity host = (Activity) ct;

            // The orientation is forced to portrait unless AppConfig.screenOrientation equals the
            // decoded constant, in which case it is forced to landscape.
            if (!AppConfig.screenOrientation.equals(decodeText(""))) {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            holder.customView.setVisibility(View.GONE);

            /* Remove the custom view on the screen of the device */
            ((ViewGroup) ((Activity) ct).getWindow().getDecorView()).removeView(holder.customView);
            // Clearing the field is what lets the next onShowCustomView add a new view instead of
            // declining it as a duplicate.
            holder.customView = null;

            /* Notify the callback */
            holder.customViewCallback.onCustomViewHidden();

            /* UI */
            holder.webView.setVisibility(View.VISIBLE);

            // Whether the activity stays full-screen after leaving the video is taken from
            // AppConfig.fullscreenOnExit.
            if (ct instanceof WebBrowserActivity) {
                final WebBrowserActivity host2 = (WebBrowserActivity) ct;
                host2.setFullscreen(AppConfig.fullscreenOnExit);
            }
        }

        emptyString();
    }

    /**
     * Base64-decodes the argument, splits the text, takes the second piece and unescapes quotes
     * and line breaks; any failure, such as bad Base64 or fewer than two pieces, returns the
     * argument unchanged.
     */
    public static String decodeText(final String textBase64) {

        try {
            byte[] data = Base64.decode(textBase64, Base64.DEFAULT);
            final String text = new String(data);
            String[] data2 = text.split("");

            return data2[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return textBase64;
        }
    }

    public static void trace(String a, String b) { }
}
