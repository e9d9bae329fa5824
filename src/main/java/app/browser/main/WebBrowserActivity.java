/*
 * Runs the browser screen. onCreate finds the views, wires the URL bar, retry and navigation
 * controls and a popup with a Back button, then sends message 1 to its ActionHandler.
 * currentWebView decides which web view is live: a SecureWebView means the X5 view, anything else
 * the system view, and the navigation methods branch on that. Static helpers send non-web links to
 * other apps, and loadUrlWithCheck probes download links with a HEAD request. Picked files come
 * back through onActivityResult to whichever upload callback is waiting.
 */
package app.browser.main;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;

import app.actions.ActionClickListener;
import app.actions.EnterKeyListener;
import app.dialog.ActionHandler;
import app.task.BackgroundTask;
import app.task.TitleFocusListener;
import compat.LinkOpener;
import config.AppConfig;
import ipew.o8h2.bvum.webcore.SecureWebView;
import ipew.o8h2.bvum.webview.GestureWebView;
import ipew.o8h2.bvum.webview.TouchAwareWebView;

import app.browser.R;

/** The browser screen: URL bar, the web view (X5 or system), page progress, errors and downloads. */
public class WebBrowserActivity extends Activity {
    /**
     * Request code for the file picker; onActivityResult ignores every other code.
     */
    public static final int FILE_CHOOSER = 1;

    /**
     * Points to this same activity; set in onCreate.
     */
    public WebBrowserActivity activity;
    public View errorContainer;
    public EditText urlInput;
    public ProgressBar progressBar;
    /**
     * Holds the live web view. usesX5 tests its type, so it must be set before any navigation
     * method runs.
     */
    public ViewGroup currentWebView;
    public TouchAwareWebView x5WebView;
    public GestureWebView systemWebView;
    public ActionHandler messageHandler;
    public Handler uiHandler;
    public View footerView;
    public Button refreshButton;
    public Button moreButton;
    public Button closeButton;
    public View backButton;
    public View forwardButton;
    public PopupWindow menuPopup;
    /**
     * The system web view's pending file-chooser callback, answered and cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> systemUploadCallback;
    /**
     * The X5 file-chooser callbacks: filePathCallback takes an array of Uris, uploadCallback a
     * single Uri. onActivityResult answers and clears both.
     */
    public com.tencent.smtt.sdk.ValueCallback filePathCallback;
    public com.tencent.smtt.sdk.ValueCallback uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        activity = this;
        // Posts to the main thread; loadUrlWithCheck uses it to hand work back from its worker
        // thread.
        uiHandler = new Handler(Looper.getMainLooper());
        messageHandler = new ActionHandler(this);
        errorContainer = findViewById(R.id.error_container);
        urlInput = (EditText) findViewById(R.id.url_input);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        footerView = findViewById(R.id.footer);
        refreshButton = (Button) findViewById(R.id.refresh);
        moreButton = (Button) findViewById(R.id.more);
        closeButton = (Button) findViewById(R.id.close);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);

        urlInput.setOnKeyListener(new EnterKeyListener(this));
        urlInput.setOnFocusChangeListener(new TitleFocusListener(this, 1));
        findViewById(R.id.retry).setOnClickListener(new ActionClickListener(this, false, 0));
        backButton.setOnClickListener(v -> go(true));
        forwardButton.setOnClickListener(v -> go(false));

        // A popup holding a single button that acts like the system back key.
        Button menuBack = new Button(this);
        menuBack.setText(R.string.back);
        menuBack.setOnClickListener(v -> onBackPressed());
        menuPopup = new PopupWindow(menuBack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Message 1 passes the rest of the setup to the ActionHandler.
        messageHandler.sendEmptyMessage(1);
    }

    private boolean usesX5() {
        return currentWebView instanceof SecureWebView;
    }

    private void go(boolean back) {
        if (usesX5()) {
            if (back) x5WebView.goBack(); else x5WebView.goForward();
        } else {
            if (back) systemWebView.goBack(); else systemWebView.goForward();
        }
        updateNavButtons();
    }

    @Override
    public void onBackPressed() {
        // When the system view is in use but not yet created, canGoBack is skipped and the
        // activity handles back itself.
        if (usesX5() ? x5WebView.canGoBack() : systemWebView != null && systemWebView.canGoBack()) {
            go(true);
        } else {
            super.onBackPressed();
        }
    }

    public static boolean isWebScheme(WebBrowserActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    // Web links that are not for this app open in the user's browser.
    public static void openWithBrowserApp(WebBrowserActivity activity, String url) {
        // CATEGORY_BROWSABLE limits the target to activities that accept links opened from a
        // browser.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    // tel:, mailto:, market:, intent: and other schemes go to the app that handles them.
    public static void openExternalUrl(WebBrowserActivity activity, String url) {
        try {
            // An intent: URI is parsed into the intent it describes; any other scheme becomes a
            // plain VIEW intent.
            start(activity, url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (URISyntaxException e) {
            // A malformed intent: URI is only logged, and nothing opens.
            e.printStackTrace();
        }
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the error is logged and the user sees nothing.
            e.printStackTrace();
        }
    }

    public void loadHomeUrl() {
        loadUrl(AppConfig.baseUrl);
    }

    // An empty address has nothing to load: the error screen shows, with its retry control.
    public void loadUrl(String url) {
        // Null and empty strings both count as empty.
        if (TextUtils.isEmpty(url)) {
            errorContainer.setVisibility(View.VISIBLE);
            return;
        }
        // The error screen is hidden before loading, so a retried load shows the page.
        errorContainer.setVisibility(View.GONE);
        if (usesX5()) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    /**
     * Runs on a worker thread for a link the web view would download: an HTML page that is not an
     * attachment is loaded in the browser (true); anything else is for the download footer (false).
     */
    public boolean loadUrlWithCheck(WebBrowserActivity browser, String url) {
        try {
            // This opens a network connection, so it must not run on the UI thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD fetches headers only; the getContentType call below is what actually sends the
            // request.
            connection.setRequestMethod("HEAD");
            String type = connection.getContentType();
            String disposition = connection.getHeaderField("Content-Disposition");
            connection.disconnect();
            // Example: text/html; charset=utf-8 with no disposition is a page, but the same type
            // with attachment; filename=a.html is a download.
            if (type != null && type.startsWith("text/html")
                    && (disposition == null || !disposition.startsWith("attachment"))) {
                // Task kind 7 is posted with the URL through uiHandler, so it runs on the UI
                // thread.
                browser.uiHandler.post(new BackgroundTask(browser, 7, url));
                return true;
            }
        } catch (IOException | RuntimeException e) {
            // A network failure or a runtime error from the connection ends as false, which sends
            // the link down the download path.
            e.printStackTrace();
        }
        return false;
    }

    // Puts the page's address or title in the URL bar; loads nothing.
    public void setUrlBarText(String text) {
        urlInput.setText(text);
    }

    public void updateNavButtons() {
        boolean x5 = usesX5();
        backButton.setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    // The layout holds both kinds of web view: the kind not in use is hidden.
    public void prepareWebView() {
        boolean x5 = usesX5();
        findViewById(x5 ? R.id.ed : R.id.ec).setVisibility(View.GONE);
        findViewById(x5 ? R.id.da : R.id.d_).setVisibility(View.GONE);
    }

    // With the X5 core loaded, its own scroll bars are turned off like the system view's fading ones.
    public void configureX5Extension() {
        IX5WebViewExtension extension = usesX5() ? x5WebView.getX5WebViewExtension() : null;
        if (extension != null) {
            extension.setHorizontalScrollBarEnabled(false);
            extension.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks and returns
     * false, so the caller has to try again after the user answers.
     */
    public boolean checkStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (LinkOpener.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        LinkOpener.requestPermissions(this, new String[]{permission});
        return false;
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            // FLAG_FULLSCREEN hides the status bar; clearing the flag brings it back.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // The page's file chooser: the picked file, or nothing on cancel, goes to the waiting callback.
    public void showOptionsDialog() {
        // Any MIME type may be picked; CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        // The chooser has no title, and its result comes back to onActivityResult under
        // FILE_CHOOSER.
        startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER) {
            return;
        }
        // A cancel or an empty result gives null, and that null is still passed on, so the waiting
        // callback gets an answer instead of staying pending.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[]{uri};
        if (systemUploadCallback != null) {
            systemUploadCallback.onReceiveValue(uris);
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
        }
        if (uploadCallback != null) {
            // This callback takes a single Uri rather than an array.
            uploadCallback.onReceiveValue(uri);
        }
        // All three callbacks are cleared, so a later result cannot answer the same chooser twice.
        systemUploadCallback = null;
        filePathCallback = null;
        uploadCallback = null;
    }
}
