/*
 * Serves a loopback HttpServer per test and drives downloads through the JS bridges and through
 * the web views' download listeners. It checks the resulting permission requests, VIEW intents,
 * toasts, saved files and download footer buttons. A .pdf response sends half its body, then
 * blocks on the release latch until the test counts it down, so progress can be seen midway. The
 * helpers poll while idling the main looper, fetch the added bridge by reflection and skip
 * non-VIEW intents. After each test the latch is released, the server is stopped and useX5Core is
 * reset.
 */
package app.webview;

import static app.browser.main.BrowserTest.idle;
import static app.browser.main.BrowserTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.main.WebBrowserActivity;
import app.task.ActionClickListener;
import app.web.WebHelper;
import config.AppConfig;

/** Downloads from the JS bridges and from page links, the download footer, copying. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * "%PDF-1.4 " is 9 characters plus 991 x's, giving 1000 bytes. A .pdf response sends it twice
     * for 2000 bytes, so progress after the first half reads 50%.
     */
    final byte[] half = ("%PDF-1.4 " + "x".repeat(991)).getBytes();
    /**
     * A single countDown frees every handler blocked on it; each test instance gets a fresh latch.
     */
    final CountDownLatch release = new CountDownLatch(1);
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean head = ex.getRequestMethod().equals("HEAD");
            if (path.equals("/missing")) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "application/pdf");
                // A length of -1 means no body, used for HEAD requests and .html. A .pdf declares
                // 2000 bytes, which lets the client compute a percentage.
                ex.sendResponseHeaders(200, head || path.endsWith(".html") ? -1 : 2 * half.length);
                if (!head && path.endsWith(".pdf")) {
                    OutputStream out = ex.getResponseBody();
                    out.write(half);
                    out.flush();
                    // Holds the response at exactly half until the test releases it.
                    try { release.await(); } catch (InterruptedException e) { return; }
                    out.write(half);
                }
            }
            ex.close();
        });
        // A cached pool lets other requests be served while a .pdf handler waits on the latch.
        // Without an executor, HttpServer runs every handler on its single dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Frees any handler still waiting, so stopping the server is not held up by a blocked
        // response.
        release.countDown();
        server.stop(0);
        AppConfig.useX5Core = false;
    }


    /**
     * Polls up to 500 times, 10 ms apart, for about five seconds. It idles the main looper each
     * time so UI posts run, and the final assert fails the test on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // The bridge object the web view was handed, whatever name it was given.
    static Object bridge(WebView view) {
        // The shadow keeps objects passed to addJavascriptInterface in its private
        // javascriptInterfaces map, read here by reflection, and the first value is returned.
        HashMap<String, Object> all = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
        return all.values().iterator().next();
    }

    // The next VIEW intent started (permission requests are started too).
    static Intent viewed(WebBrowserActivity b) {
        Intent next;
        // Consumes started activities until a VIEW intent or null. Skipped intents are gone for
        // later calls.
        while ((next = shadowOf(b).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(next.getAction())) { }
        return next;
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Test
    public void bridgesSaveDataUrls() throws Exception {
        WebBrowserActivity b = start(false);
        JsBridge system = (JsBridge) bridge(b.systemWebView);
        system.down("data:image/png;base64,iVBORw0KGgoAAAAN", "pic.png");
        WebBrowserActivity asking = b;
        // Without the storage permission the bridge requests WRITE_EXTERNAL_STORAGE and opens no
        // viewer.
        await(() -> shadowOf(asking).getLastRequestedPermission() != null && Manifest.permission.WRITE_EXTERNAL_STORAGE
                .equals(shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]));
        assertNull(viewed(b));

        // The page calls the bridge on its own thread; the file is saved while the UI thread is busy.
        shadowOf(b.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread page = new Thread(() -> system.down("data:image/png;base64,iVBORw0KGgoAAAAN", "dir/pic.png"));
        page.start();
        page.join();
        Intent view = null;
        // Polls for the VIEW intent without idling, since the save runs off the UI thread. The
        // idle afterwards lets the toast show.
        for (int i = 0; i < 500 && (view = viewed(b)) == null; i++) {
            Thread.sleep(10);
        }
        idle();
        assertEquals("image/png", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        File saved = new File(view.getData().getPath());
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(0x89, Files.readAllBytes(saved.toPath())[0] & 0xff);
        // substring(9) drops "Saved to ", which is 9 characters, and the rest must resolve to the
        // same file as the intent's path.
        assertTrue(toast().startsWith("Saved to ") && saved.equals(new File(toast().substring(9)).getAbsoluteFile()));
        assertTrue(saved.delete());

        // The X5 bridge: no name, a name that is not a file name, a MIME type with no extension.
        b = start(true);
        X5JsBridge x5 = (X5JsBridge) bridge((WebView) b.x5WebView.getView());
        for (String[] call : new String[][]{{"data:image/png;base64,iVBO", ""}, {"data:text/plain;base64,aGk=", "readme"},
                {"data:application/x-none;base64,aGk=", ""}}) {
            int shown = ShadowToast.shownToastCount();
            x5.down(call[0], call[1]);
            // Each X5 case shows exactly one toast, with empty text, and starts no viewer.
            await(() -> ShadowToast.shownToastCount() == shown + 1);
            assertEquals("", toast());
            assertNull(viewed(b));
        }
    }

    @Test
    public void systemLinkDownloadsInTheFooter() throws Exception {
        WebBrowserActivity b = start(false);
        // An HTML download is loaded in the web view instead of saved, and the footer stays
        // hidden.
        shadowOf(b.systemWebView).getDownloadListener().onDownloadStart(base + "/page.html", "", "", "text/html", 0);
        await(() -> (base + "/page.html").equals(shadowOf(b.systemWebView).getLastLoadedUrl()));
        assertEquals(View.GONE, b.footerView.getVisibility());

        shadowOf(b.systemWebView).getDownloadListener().onDownloadStart(base + "/files/report.pdf", "", "", "application/pdf", 2000);
        // The server stalls at 1000 of 2000 bytes, so the refresh button reads 50%. Refresh is
        // disabled and close enabled while the download runs.
        await(() -> "50%".equals(b.refreshButton.getText().toString()));
        assertEquals(View.VISIBLE, b.footerView.getVisibility());
        assertFalse(b.refreshButton.isEnabled());
        assertTrue(b.closeButton.isEnabled());

        release.countDown();
        await(() -> b.moreButton.getTag() != null);
        File saved = (File) b.moreButton.getTag();
        // The saved name comes from the URL's last path segment, and the full 2000 bytes arrive
        // once the latch is released.
        assertEquals("report.pdf", saved.getName());
        assertEquals(2 * half.length, saved.length());
        assertTrue(toast().equals("Saved to " + saved.getPath()));
        assertEquals("Download", b.refreshButton.getText().toString());
        assertTrue(b.refreshButton.isEnabled());

        b.moreButton.performClick();
        Intent view = viewed(b);
        assertEquals("application/pdf", view.getType());
        assertTrue(saved.getAbsolutePath().equals(view.getData().getPath()));
        // Closing hides the footer and swaps the button states back.
        b.closeButton.performClick();
        assertEquals(View.GONE, b.footerView.getVisibility());
        assertTrue(b.refreshButton.isEnabled());
        assertFalse(b.closeButton.isEnabled());
        assertTrue(saved.delete());
    }

    @Test
    public void x5LinkDownloadFailsOrIsClosed() throws Exception {
        WebBrowserActivity b = start(true);
        android.webkit.DownloadListener links = shadowOf((WebView) b.x5WebView.getView()).getDownloadListener();
        links.onDownloadStart(base + "/missing", "", "", "", 0);
        // A 404 ends in a failure toast carrying the HTTP status. It re-enables refresh and stores
        // no file on the more button.
        await(() -> toast() != null && toast().startsWith("Download failed: java.io.IOException: HTTP 404"));
        assertTrue(b.refreshButton.isEnabled());
        assertNull(b.moreButton.getTag());

        links.onDownloadStart(base + "/files/big.pdf", "", "", "", 0);
        await(() -> "50%".equals(b.refreshButton.getText().toString()));
        // Before completion there is nothing to open, and more only toasts.
        b.moreButton.performClick();
        assertEquals("Nothing downloaded yet", toast());
        b.closeButton.performClick();
        assertEquals(View.GONE, b.footerView.getVisibility());
        assertEquals("Download", b.refreshButton.getText().toString());
        int shown = ShadowToast.shownToastCount();
        release.countDown();
        // After closing, releasing the server and waiting 300 ms brings no new toast and no stored
        // file, so the closed download's result is dropped.
        Thread.sleep(300);
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertNull(b.moreButton.getTag());
    }

    @Test
    public void copyAndMessages() throws InterruptedException {
        WebBrowserActivity b = start(false);
        ClipboardManager clipboard = b.getSystemService(ClipboardManager.class);
        EditText field = new EditText(b);
        for (String text : new String[]{"scanned text", ""}) {
            field.setText(text);
            int shown = ShadowToast.shownToastCount();
            // Empty text is copied too, and each copy shows exactly one toast.
            new ActionClickListener(b, field).onClick(field);
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        }

        WebHelper.putParam("id", "first");
        WebHelper.putParam("id", "second");
        WebHelper.putParam("src", "src=\"a.png\"]");
        // A second putParam for the same key keeps the first value, and the src value is stored as
        // the bare a.png.
        assertEquals("first", WebHelper.values.get("id"));
        assertEquals("a.png", WebHelper.values.get("src"));

        Thread worker = new Thread(() -> WebHelper.showMessage(b, "from a worker"));
        worker.start();
        worker.join();
        // From a worker thread the toast shows only after the main looper runs, so it is posted to
        // the UI thread. On the main thread it shows at once with LENGTH_LONG.
        assertNotEquals("from a worker", toast());
        idle();
        assertEquals("from a worker", toast());
        WebHelper.showMessage(RuntimeEnvironment.getApplication(), "direct");
        assertEquals("direct", toast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
