/*
 * Checks the long-press image menu on the web views that BrowserTest.start builds. Each test fakes
 * a hit-test result and calls the view's long-click listener directly. A choice is picked from the
 * AlertDialog, and its effects are read back: clipboard, loaded URL, saved file, media-scanner
 * broadcast, and the saved-file dialog's buttons. Saving is fed from a local HttpServer or a data
 * URL. The static AppConfig flags are reset after every test.
 */
package app.web;

import static app.browser.main.BrowserTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.browser.main.BrowserTest;
import app.browser.main.WebBrowserActivity;
import app.dialog.AppAlertDialog;
import app.webview.PageDialogsTest;
import config.AppConfig;
import shell.browser.R;

/** The long-press image menu and its dialog machinery, on the web views the app builds. */
@RunWith(RobolectricTestRunner.class)
public class LongPressMenuTest {
    static final String IMG = "https://pics.example/cat.png";
    /**
     * The bytes served, then expected unchanged in the saved file.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @After
    public void reset() {
        // Both flags are static and outlive a test, so later tests start on the system core with
        // the menu off.
        AppConfig.useX5Core = AppConfig.longPressMenuEnabled = false;
    }

    static WebBrowserActivity start(boolean x5, boolean storage) throws InterruptedException {
        WebBrowserActivity b = BrowserTest.start(x5);
        if (storage) {
            // Without this grant, pressing an image returns false and opens no menu, as the first
            // test shows.
            shadowOf(b.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return b;
    }

    // Long-presses the system web view (X5 hands its listener to the one it wraps) on a hit of the given type;
    // Robolectric's WebView does not pass performLongClick on, so its long-click listener is called.
    static boolean press(View view, int type, String url) {
        shadowOf((WebView) view).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    /**
     * Menu indices follow the item order checked below: 0 save, 1 copy link, 2 open, 3 cancel. The
     * menu must be dismissed once the click has been handled.
     */
    static AlertDialog choose(WebBrowserActivity b, int choice, String url) {
        assertTrue(press(b.systemWebView, WebView.HitTestResult.IMAGE_TYPE, url));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(choice);
        idle();
        assertFalse(menu.isShowing());
        return menu;
    }

    @Test
    public void longPressOpensTheImageMenuOnlyWhenItShould() throws Exception {
        WebBrowserActivity b = start(false, false);
        assertFalse(press(b.systemWebView, WebView.HitTestResult.IMAGE_TYPE, IMG));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        b = start(false, true);
        // A plain link returns false, leaving it to the web view. An image returns true but shows
        // no dialog while longPressMenuEnabled is false.
        assertFalse(press(b.systemWebView, WebView.HitTestResult.SRC_ANCHOR_TYPE, IMG));
        assertTrue(press(b.systemWebView, WebView.HitTestResult.IMAGE_TYPE, IMG));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppConfig.longPressMenuEnabled = true;
        assertTrue(press(b.systemWebView, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, IMG));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertEquals("Image", shadowOf(menu).getTitle().toString());
        assertEquals(List.of("Save image", "Copy image link", "Open image", "Cancel"),
                Arrays.stream(shadowOf(menu).getItems()).map(CharSequence::toString).toList());
    }

    @Test
    public void copyOpenAndCancelChoices() throws Exception {
        AppConfig.longPressMenuEnabled = true;
        WebBrowserActivity b = start(false, true);
        choose(b, 1, IMG);
        ClipboardManager clipboard = b.getSystemService(ClipboardManager.class);
        assertEquals(IMG, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Cancel runs before Open so that the load checked after Open is known to come from Open
        // alone.
        choose(b, 3, IMG);
        assertNotEquals(IMG, shadowOf(b.systemWebView).getLastLoadedUrl());
        choose(b, 2, IMG);
        assertEquals(IMG, shadowOf(b.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void savedImageEndsInTheSavedFileDialog() throws Exception {
        AppConfig.longPressMenuEnabled = true;
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, PNG.length);
            ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
        try {
            WebBrowserActivity b = start(false, true);
            choose(b, 0, "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png");
            Dialog saved = awaitSavedDialog();
            File file = savedFile(b, saved);
            assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
            assertTrue(file.getPath().endsWith(".png"));

            // The dialog's close button: ButtonActionListener -> ActionHandler -> DialogClickListener, then dismissed.
            AppAlertDialog dialog = (AppAlertDialog) saved;
            // Only two buttons show. The positive one, labelled Cancel, closes the dialog without
            // starting any activity.
            assertEquals(View.GONE, dialog.findViewById(R.id.alert_neutral).getVisibility());
            assertEquals("Cancel", dialog.controller.positiveButton.getText().toString());
            dialog.controller.positiveButton.performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(b.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }

        // X5 path, a data: URL; the dialog's other button opens the saved file.
        WebBrowserActivity b = start(true, true);
        String data = "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG);
        // The X5 path presses the view returned by getView; a data URL lets the image be saved
        // without a server.
        press(b.x5WebView.getView(), WebView.HitTestResult.IMAGE_TYPE, data);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppAlertDialog dialog = (AppAlertDialog) awaitSavedDialog();
        File file = savedFile(b, dialog);
        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        dialog.controller.negativeButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent view = shadowOf(b.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The negative button starts ACTION_VIEW on the exact saved path.
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
    }

    // Saving runs on a worker thread; its dialog follows the menu on the UI thread.
    static Dialog awaitSavedDialog() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about five seconds. It idles each time so the
        // UI-thread post that shows the dialog can run; until then the latest dialog is still the
        // menu.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AppAlertDialog); i++) {
            Thread.sleep(50);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // The dialog names the file, which the media scanner was told about.
    static File savedFile(WebBrowserActivity b, Dialog dialog) {
        assertEquals("Image", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        String message = ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
        List<Intent> broadcasts = shadowOf(b.getApplication()).getBroadcastIntents();
        // The newest broadcast carries the saved path as its data. The file built from it must
        // match the dialog message and sit directly in the app's external pictures directory.
        File file = new File(broadcasts.get(broadcasts.size() - 1).getData().toString());
        assertEquals("Image saved to " + file, message);
        assertEquals(b.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), file.getParentFile());
        return file;
    }
}
