/*
 * Routes a view click to one of four actions, chosen by the kind set in the constructor: it
 * finishes an action mode, sends a prepared menu item to a toolbar's window callback, starts a
 * download for a URL and updates a browser activity's buttons, or copies an edit field's text to
 * the clipboard and shows a toast. Each constructor decides which objects value and target hold,
 * and onClick casts them back to the types its kind needs. decodeText unpacks Base64 text, and
 * StringDecoder.decodeString then turns the result into the download path and the texts shown to
 * the user.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import app.actions.ProgressListener;
import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;
import downloader.DownloadTask;
import menu.ActionMenuItem;
import menu.ActionMode;

import java.util.Collections;

public final class ActionClickListener
implements View.OnClickListener {
    // Selects which click action onClick runs.
    public final int kind;
    /**
     * Holds the ActionMode for kind 0, the ActionMenuItem for kind 1, the URL String for kind 2
     * and the Activity for the clipboard case.
     */
    public final Object value;
    /**
     * Holds the ToolbarWrapper for kind 1, the WebBrowserActivity for kind 2 and the EditText
     * whose text is copied in the clipboard case; kind 0 stores a callback here but never reads
     * it.
     */
    public final Object target;

    /**
     * Builds the clipboard-copy listener, with the Activity in value and the EditText in target;
     * kind 3 falls to the default branch of onClick.
     */
    public ActionClickListener(Activity activity, EditText editText) {
        this.kind = 3;
        this.value = activity;
        this.target = editText;
        ActionClickListener.constantTag();
    }

    /**
     * For kind 2, the callback must be a WebBrowserActivity and the object a String URL. For kind
     * 0, the object must be a menu.ActionMode.
     */
    public ActionClickListener(KeyEvent.Callback callback, Object object, int kind) {
        this.kind = kind;
        // The first parameter goes to target and the second to value, which is the reverse of the
        // Activity constructor's order, so callers must follow the casts in onClick rather than
        // the parameter position.
        this.target = callback;
        this.value = object;
        ActionClickListener.constantTag();
    }

    /**
     * Kind 1 builds the value once, from the toolbar's context and title, so every click passes the same
     * item.
     */
    public ActionClickListener(ToolbarWrapper toolbar) {
        this.kind = 1;
        this.target = toolbar;
        this.value = new ActionMenuItem(toolbar.toolbar.getContext(), toolbar.title);
        ActionClickListener.constantTag();
    }

    /**
     * Returns the same fixed string on every call, and every caller in this class discards the
     * result.
     */
    public static String constantTag() {
        return "hkm8zdb8asarnej8x00n8m7h32hvb2zuggz1skydnbtj";
    }

    /**
     * Has an empty body, so calls to it have no effect whatever the arguments.
     */
    public static void noop(String first, String second) {}

    // Takes the Base64 text, keeps the part after the marker and unescapes quotes and line breaks.
    public static String decodeText(String encoded) {
        String payload;
        try {
            System.currentTimeMillis();
            // Input that is not valid Base64 throws, and the catch returns the input unchanged.
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            // Uses the platform default charset to turn the decoded bytes into text.
            String text = new String(data);
            ActionClickListener.constantTag();
            ActionClickListener.noop("\ue7c8\u016b\u0101", "\ue7c8\u016b\u0101");
            // Drops everything before the first marker and keeps only the segment up to the next
            // one; for example, decoded text xMyMz with marker M gives y.
            String[] parts = text.split("\ue7c8\u016b\u0101");
            System.currentTimeMillis();
            // If the text has no marker, or nothing after it (split drops trailing empty strings),
            // the array has one element, so this throws and the catch returns the original Base64
            // input.
            payload = parts[1];
        }
        catch (Exception ignored) {
            ActionClickListener.constantTag();
            return encoded;
        }
        Collections.emptySet();
        ActionClickListener.constantTag();
        ActionClickListener.noop("\\'", "\\'");
        ActionClickListener.constantTag();
        Looper.getMainLooper();
        // Turns each backslash-quote pair into a bare quote, so it\'s becomes it's.
        payload = payload.replace("\\'", "'");
        Thread.currentThread();
        ActionClickListener.constantTag();
        Runtime.getRuntime();
        ActionClickListener.constantTag();
        ActionClickListener.noop("\n", "\n");
        // Replaces each literal backslash followed by n with a real newline character.
        payload = payload.replace("\\n", "\n");
        System.nanoTime();
        ActionClickListener.constantTag();
        System.currentTimeMillis();
        ActionClickListener.constantTag();
        ActionClickListener.noop("", "");
        // Deletes each literal backslash followed by r rather than turning it into a carriage
        // return. An escaped \r\n pair therefore ends up as a single newline, because the step
        // above has already turned \n into a newline.
        payload = payload.replace("\\r", "");
        Looper.getMainLooper();
        ActionClickListener.constantTag();
        return payload;
    }

    /**
     * Keeps no per-click state, so each click repeats its kind's action in full; kind 2 builds a
     * fresh DownloadTask every time.
     */
    @Override
    public final void onClick(View v) {
        // Each case casts the fields to the types of its kind, so the kind must match what the
        // constructor stored.
        switch (this.kind) {
            // Ends the action mode held in value and ignores target.
            case 0: {
                ((ActionMode)value).finish();
                ActionClickListener.constantTag();
                return;
            }
            case 1: {
                ToolbarWrapper state = (ToolbarWrapper)target;
                Window.Callback listener = state.windowCallback;
                // Sends the item only when a window callback is set and the menu has been
                // prepared, passing feature id 0 and the item built in the constructor; otherwise
                // the click does nothing.
                if (listener != null && state.menuPrepared) {
                    listener.onMenuItemSelected(0, (ActionMenuItem)value);
                }
                ActionClickListener.constantTag();
                return;
            }
            case 2: {
                String url = (String)value;
                // A new task is created for each click, so two clicks produce two separate tasks
                // for the same URL.
                DownloadTask task = new DownloadTask(url);
                ActionClickListener.constantTag();
                Collections.emptyList();
                // Every setting below must be applied before task.start() starts the task.
                task.path = StringDecoder.decodeString(ActionClickListener.decodeText("x5rHmsSD7p+IxavEgVk4ZVl4STNIbW1iRWd5OXpaR05oY21RdlVHbGpkSFZ5WlhQSG1tYkVnOFdyeDViRWp3PT3un4jFq8SBxatixIM="));
                task.pathAsDirectory = true;
                task.fileName = null;
                task.progressInterval = 300;
                task.hunter.speedMonitor.minInterval = 400;
                // Passes this listener to ProgressListener, which can reach the public value and
                // target fields through it.
                task.listener = new ProgressListener(this);
                // When task.attachedToQueue is already set, the task is never started. The throw also skips the
                // button changes below.
                if (task.attachedToQueue) {
                    ActionClickListener.constantTag();
                    ActionClickListener.noop("w7rHmMSF7p+IxavEgVlzZVd4SS9IbW1iRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM3SG1tYkVnMkhEdk1TUu6fiMWrxIFlw7rEhQ==",
                            "w7rHmMSF7p+IxavEgVlzZVd4SS9IbW1iRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM3SG1tYkVnMkhEdk1TUu6fiMWrxIFlw7rEhQ==");
                    // Builds the exception text with the same decodeText and decodeString chain as
                    // the download path.
                    String message = StringDecoder.decodeString(ActionClickListener.decodeText("w7rHmMSF7p+IxavEgVlzZVd4SS9IbW1iRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM3SG1tYkVnMkhEdk1TUu6fiMWrxIFlw7rEhQ=="));
                    // Nothing in onClick catches this, so the exception propagates to whoever
                    // dispatched the click.
                    throw new IllegalStateException(message);
                }
                task.start();
                WebBrowserActivity activity = (WebBrowserActivity)target;
                // Reached only after task.start() returns normally, so a failed start leaves both
                // buttons as they were.
                activity.refreshButton.setEnabled(false);
                activity.closeButton.setEnabled(true);
                ActionClickListener.constantTag();
                return;
            }
            default: {
                // Any kind other than 0, 1 or 2 lands here, so a three-argument listener with such
                // a kind must hold an Activity in value and an EditText in target.
                Activity context = (Activity)value;
                ActionClickListener.constantTag();
                ActionClickListener.noop("ZMeYxIfun4jFq8SBdzdyRnE4U1J4NXBteElOamJHbHdZbTloY21USG1tYkVnOE81WXNTVO6fiMWrxIFkxavEhw==",
                        "ZMeYxIfun4jFq8SBdzdyRnE4U1J4NXBteElOamJHbHdZbTloY21USG1tYkVnOE81WXNTVO6fiMWrxIFkxavEhw==");
                ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
                EditText codeView = (EditText)target;
                // Reads the field's text at click time and uses it as both the clip label and the
                // content, so edits made after construction are copied.
                ClipData clip = ClipData.newPlainText(codeView.getText(), codeView.getText());
                // Replaces whatever clip was on the clipboard before.
                clipboard.setPrimaryClip(clip);
                ActionClickListener.constantTag();
                ActionClickListener.noop("7p+I7p+IxInun4jFq8SBWmNPNXhKUEhtbWJFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2OGVhWnNTRFpHYkVsUT097p+IxavEge6fiGXEiQ==",
                        "7p+I7p+IxInun4jFq8SBWmNPNXhKUEhtbWJFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2OGVhWnNTRFpHYkVsUT097p+IxavEge6fiGXEiQ==");
                // Runs only after setPrimaryClip has returned. The short toast's text comes from
                // decodeText followed by StringDecoder.decodeString.
                Toast.makeText(context,
                        StringDecoder.decodeString(ActionClickListener.decodeText("7p+I7p+IxInun4jFq8SBWmNPNXhKUEhtbWJFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2OGVhWnNTRFpHYkVsUT097p+IxavEge6fiGXEiQ==")),
                        Toast.LENGTH_SHORT).show();
                ActionClickListener.constantTag();
                return;
            }
        }
    }
}
