/*
 * Runs one of many small deferred actions, picked by an integer kind that is fixed when the task
 * is built: menu popups, lifecycle callback changes, reflective activity stops, queued events and
 * jobs, URL loads, web permission requests, and a file notice dialog. The constructors fill kind,
 * payload and extra, and run() casts payload and extra to whatever types the chosen case needs, so
 * a task built with mismatched arguments fails with ClassCastException only when it runs. Text
 * constants used by the cases pass through decodeText and then StringDecoder.decode before use.
 * Several cases hand their result to a shared object, such as a presenter field, an event bus, a
 * job tracker's active set or a UI handler.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.browser.main.StringDecoder;
import app.browser.main.WebBrowserActivity;

import app.actions.PageDownloadListener;
import client.res.R;
import compat.ActivityRelauncher;
import compat.LifecycleCallbacks;
import compat.LinkOpener;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import app.dialog.TaskExecutor;
import events.EventBus;
import events.PendingEvent;
import handlers.DialogClickListener;
import jobs.Job;
import jobs.JobHandler;
import jobs.JobTracker;
import menu.MenuCallback;
import menu.MenuModel;
import util.ToastHelper;
import app.web.ClientWrapper;
import app.webview.BrowserChromeClient;
import app.webview.WebChromeHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is immutable; all state lives in the three final fields, so the same task can be
 * posted or run again with the same effect inputs.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(); 0 through 12 have explicit cases and any other value falls to
     * the toast branch.
     */
    public final int kind;
    /**
     * Meaning depends on kind, e.g. the menu presenter for 0, the file for 12, or the toast text
     * for unlisted kinds.
     */
    public final Object payload;
    /**
     * Second argument of the chosen action, e.g. the popup for 0, the Application for 2, or the
     * Context for 12 and the default toast.
     */
    public final Object extra;

    /**
     * Stores the arguments in order: the first object becomes payload and the last becomes extra.
     */
    public BackgroundTask(final Object bus, final int k, final Object arg) {
        this.kind = k;
        this.payload = bus;
        this.extra = arg;
        emptyString();
    }

    /**
     * Swaps its two object arguments: new BackgroundTask(a, b, 5) yields payload b and extra a, so
     * callers must order them for this constructor specifically.
     */
    public BackgroundTask(Object payload, final Object extra, int k) {
        this.kind = k;
        this.payload = extra;
        this.extra = payload;
        emptyString();
    }

    /**
     * Fixes kind 6 with a fresh ClientWrapper(10) as extra; run() will poll that wrapper and must
     * find an event in it, otherwise it throws.
     */
    public BackgroundTask(final EventBus bus) {
        this.kind = 6;
        this.payload = bus;
        this.extra = new ClientWrapper(10);
        emptyString();
    }

    /**
     * Ignores both arguments.
     */
    public static void noop(String first, String second) { }

    /**
     * Base64-decodes the text and keeps its second split part; returns the input unchanged if that fails.
     */
    public static String decodeText(String encryptedText) {
        String part;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(encryptedText, 0);
            Executors.defaultThreadFactory();
            String decoded = new String(bytes);
            emptyString();
            noop("", "");
            // Splitting on an empty regex yields one element per character, so parts holds single
            // characters and index 1 is the second one.
            String[] parts = decoded.split("");
            Parcel.obtain();
            // Text that decodes to fewer than two characters makes this index throw, which the
            // catch turns into returning the input as is.
            part = parts[1];
        } catch (Exception e) {
            emptyString();
            return encryptedText;
        }
        Thread.currentThread();
        emptyString();
        SystemClock.uptimeMillis();
        emptyString();
        noop("'", "'");
        // Turns each backslash-escaped apostrophe into a plain apostrophe.
        String unquoted = part.replace("\\'", "'");
        Looper.getMainLooper();
        emptyString();
        System.currentTimeMillis();
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        String withBreaks = unquoted.replace("", "\n");
        emptyString();
        Collections.emptyList();
        emptyString();
        Thread.yield();
        String result = withBreaks.replace("", "");
        TimeUnit.values();
        emptyString();
        return result;
    }

    /**
     * Always returns the empty literal; callers throughout this class discard the result.
     */
    public static String emptyString() {
        return "";
    }

    @Override
    public final void run() {
        // Each case ends with break, and kinds 10 and 11 also break early after denying a request,
        // which skips the final grant.
        switch (kind) {
            // Notifies the menu callback of a mode change first, then shows the overflow popup if
            // possible; every step tolerates a null menu or callback.
            case 0: {
                final MenuPresenter presenter = (MenuPresenter) payload;
                MenuModel menu = presenter.menu;
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.changeMode(menu);
                    }
                }
                final View menuView = (View) presenter.menuView;
                // A null window token means the menu view is detached, and showing a popup against
                // it would fail, so the popup is skipped entirely in that case.
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowPopup popup = (OverflowPopup) extra;
                    boolean shown = false;
                    if (!popup.isShowing()) {
                        // A hidden popup with no anchor stays hidden and is not recorded, leaving
                        // the presenter's overflowPopup unchanged.
                        if (popup.anchor != null) {
                            popup.show(0, 0, false, false);
                            shown = true;
                        }
                    } else {
                        shown = true;
                    }
                    if (shown) {
                        presenter.overflowPopup = popup;
                    }
                }
                // Cleared whether or not the popup appeared, marking this pending open request as
                // handled.
                presenter.pendingOpen = null;
                emptyString();
                break;
            }

            // Removes the lifecycle callbacks from the Application so they stop receiving activity
            // events.
            case 2: {
                final Application application = (Application) extra;
                LifecycleCallbacks callbacks = (LifecycleCallbacks) payload;
                System.nanoTime();
                application.unregisterActivityLifecycleCallbacks(callbacks);
                emptyString();
                break;
            }

            // Stops the target activity reflectively with the token and a false flag, preferring
            // the method variant that also takes a reason string when the lookup found one.
            case 3: {
                try {
                    Method stopWithReason = ActivityRelauncher.stopWithReasonMethod;
                    Object token = payload;
                    Object target = extra;
                    if (stopWithReason != null) {
                        emptyString();
                        SystemClock.elapsedRealtime();
                        String reason = StringDecoder.decode(decodeText(""));
                        System.currentTimeMillis();
                        stopWithReason.invoke(target, token, Boolean.FALSE, reason);
                    } else {
                        Method stop = ActivityRelauncher.stopMethod;
                        Collections.emptyList();
                        stop.invoke(target, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        emptyString();
                        noop("", "");
                        if (message.startsWith(StringDecoder.decode(decodeText("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable t) {
                    emptyString();
                    noop("", "");
                    String tag = StringDecoder.decode(decodeText(""));
                    emptyString();
                    noop("", "");
                    Log.e(tag, StringDecoder.decode(decodeText("")), t);
                }
                emptyString();
                break;
            }

            // Delivers the queued items stored under a decoded key to the receiver; a null
            // receiver is rejected with IllegalArgumentException.
            case 4: {
                final ClientWrapper helper = (ClientWrapper) payload;
                androidx.fragment.app.PendingItemReceiver lifecycle = (androidx.fragment.app.PendingItemReceiver) extra;
                if (lifecycle != null) {
                    emptyString();
                    ViewConfiguration.getPressedStateDuration();
                    String key = StringDecoder.decode(decodeText(""));
                    LinkedList bundles = (LinkedList) ((HashMap) helper.queues).get(key);
                    if (bundles == null) {
                        // Interning makes every equal key string share one lock object, so this
                        // second lookup synchronizes with any other code that locks the same
                        // interned key.
                        synchronized (key.intern()) {
                            bundles = (LinkedList) ((HashMap) helper.queues).get(key);
                        }
                    }
                    // A key that still has no queue after the second lookup leaves the receiver
                    // untouched.
                    if (bundles != null) {
                        ClientWrapper.dispatch(bundles, lifecycle);
                    }
                    emptyString();
                    break;
                }
                emptyString();
                noop("", "");
                String message = StringDecoder.decode(decodeText(""));
                throw new IllegalArgumentException(message);
            }

            // Lets the service handler complete the job before its id leaves the tracker's active
            // collection.
            case 5: {
                final JobTracker tracker = (JobTracker) payload;
                JobHandler handler = (JobHandler) tracker.service.handler;
                Job job = (Job) extra;
                handler.complete(job);
                // Boxing the id makes this remove(Object); if active is a List, passing a raw int
                // would instead remove by position.
                tracker.active.remove(Integer.valueOf(job.id));
                emptyString();
                break;
            }

            // Moves exactly one event from the wrapper to the bus; the wrapper must already hold
            // an event, since an empty poll throws IllegalStateException.
            case 6: {
                final PendingEvent event = ((ClientWrapper) extra).poll();
                if (event == null) {
                    emptyString();
                    Parcel.obtain();
                    String message = StringDecoder.decode(decodeText(""));
                    throw new IllegalStateException(message);
                }
                ((EventBus) payload).enqueue(event);
                emptyString();
                break;
            }

            // Loads the URL in extra directly, with no check.
            case 7: {
                ((WebBrowserActivity) payload).loadUrl((String) extra);
                emptyString();
                break;
            }

            // Tries a checked load first; when that reports failure it posts a follow-up
            // PostedTask(10) wrapping this task onto the browser's UI handler instead of failing
            // here.
            case 8: {
                final TaskExecutor taskExecutor = (TaskExecutor) payload;
                WebBrowserActivity browser = (WebBrowserActivity) taskExecutor.owner;
                boolean loaded = browser.loadUrlWithCheck(browser.activity, (String) extra);
                if (!loaded) {
                    ((WebBrowserActivity) taskExecutor.owner).uiHandler.post(new androidx.activity.PostedTask(10, this));
                }
                emptyString();
                break;
            }

            // Same flow as kind 8, but the browser is reached through a download listener and the
            // follow-up is PostedTask(11).
            case 9: {
                final PageDownloadListener listener = (PageDownloadListener) payload;
                WebBrowserActivity browser = listener.browser;
                boolean loaded = browser.loadUrlWithCheck(browser.activity, (String) extra);
                if (!loaded) {
                    listener.browser.uiHandler.post(new androidx.activity.PostedTask(11, this));
                }
                emptyString();
                break;
            }

            // Maps the requested web resources to one Android permission, makes sure that
            // permission is held, and then grants or denies the whole request.
            case 10: {
                final BrowserChromeClient client = (BrowserChromeClient) payload;
                PermissionRequest request = (PermissionRequest) extra;
                String[] resources = request.getResources();
                int defaultMode = BrowserChromeClient.defaultMode;
                int length = resources.length;
                emptyString();
                Executors.defaultThreadFactory();
                String pm = "";
                // Each resource that matches a decoded marker overwrites pm, so when several
                // resources match only the last match is checked; pm stays empty when none match.
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    emptyString();
                    SystemClock.elapsedRealtime();
                    if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        ViewConfiguration.getLongPressTimeout();
                        if (resource.contains(StringDecoder.decode(decodeText("")))) {
                            emptyString();
                            noop("", "");
                            pm = StringDecoder.decode(decodeText(""));
                        }
                    } else {
                        emptyString();
                        noop("", "");
                        pm = StringDecoder.decode(decodeText(""));
                    }
                    emptyString();
                    noop("", "");
                    if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        Runtime.getRuntime();
                        if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    noop("", "");
                    pm = StringDecoder.decode(decodeText(""));
                }
                // An empty pm, or a null host context, skips the check and grants immediately.
                if (!"".equals(pm)) {
                    final Context context = client.host.context;
                    String[] needPermissions = new String[]{pm};
                    if (context != null) {
                        boolean granted;
                        // Runtime permissions exist only from API 23; older versions treat the
                        // permission as held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String permission : needPermissions) {
                                if (LinkOpener.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // Requesting does not wait for the user's answer: this web request
                                // is denied right away with a toast, so the page has to ask again
                                // after the user responds.
                                LinkOpener.requestPermissions((Activity) context, needPermissions);
                                granted = false;
                            } else {
                                granted = true;
                            }
                        } else {
                            granted = true;
                        }
                        if (!granted) {
                            Context hostContext = client.host.context;
                            emptyString();
                            noop("", "");
                            ToastHelper.show(hostContext,
                                    StringDecoder.decode(decodeText("")));
                            request.deny();
                            break;
                        }
                    }
                }
                // Grants the full list of requested resources, not only the ones that matched a
                // permission.
                request.grant(request.getResources());
                emptyString();
                break;
            }

            // Same mapping, check and grant-or-deny flow as kind 10, applied to the other
            // PermissionRequest interface, with the context taken from the handler's holder.
            case 11: {
                final WebChromeHandler webChromeHandler = (WebChromeHandler) payload;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request1 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) extra;
                String[] resources1 = request1.getResources();
                int length1 = resources1.length;
                emptyString();
                noop("", "");
                String pm = "";
                for (int i = 0; i < length1; i++) {
                    String resource = resources1[i];
                    emptyString();
                    noop("", "");
                    if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        noop("", "");
                        if (resource.contains(StringDecoder.decode(decodeText("")))) {
                            emptyString();
                            pm = StringDecoder.decode(decodeText(""));
                        }
                    } else {
                        emptyString();
                        pm = StringDecoder.decode(decodeText(""));
                    }
                    emptyString();
                    noop("", "");
                    if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        noop("", "");
                        if (!resource.contains(StringDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    Looper.getMainLooper();
                    pm = StringDecoder.decode(decodeText(""));
                }
                // Nothing matched or no context means the request is granted without a permission
                // check.
                if (!"".equals(pm)) {
                    final Context context = webChromeHandler.holder.context;
                    String[] needPermissions = new String[]{pm};
                    if (context != null) {
                        boolean granted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String permission : needPermissions) {
                                if (LinkOpener.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                LinkOpener.requestPermissions((Activity) context, needPermissions);
                                granted = false;
                            } else {
                                granted = true;
                            }
                        } else {
                            granted = true;
                        }
                        if (!granted) {
                            Context holderContext = webChromeHandler.holder.context;
                            emptyString();
                            noop("", "");
                            ToastHelper.show(holderContext,
                                    StringDecoder.decode(decodeText("")));
                            request1.deny();
                            break;
                        }
                    }
                }
                // As in kind 10, every requested resource is granted once the check passes or is
                // skipped.
                request1.grant(request1.getResources());
                emptyString();
                break;
            }

            // Broadcasts an intent about the file, then shows a confirmation dialog naming it
            // whose two buttons call back into this task.
            case 12: {
                final Context context = (Context) extra;
                final File file = (File) payload;
                // Parsing a bare absolute path gives a URI with no scheme, e.g. /data/x.pdf yields
                // scheme null and path /data/x.pdf.
                Uri uri = Uri.parse(file.getAbsolutePath());
                emptyString();
                noop("", "");
                String action = StringDecoder.decode(decodeText(""));
                context.sendBroadcast(new Intent(action, uri));
                final AlertDialogBuilder builder = new AlertDialogBuilder(context);
                AlertParams params = (AlertParams) builder.data;
                params.title = params.context.getText(R.string.b6);
                // The format string from resources receives the File, so its toString (the path)
                // fills the placeholder.
                String format = String.format(context.getString(R.string.ap), file);
                Object data = builder.data;
                ((AlertParams) data).message = format;
                // The positive and negative buttons share this task as owner and are told apart
                // only by the codes 1 and 0.
                DialogClickListener positive = new DialogClickListener(this, 1);
                AlertParams positiveParams = (AlertParams) data;
                positiveParams.positiveButtonText = positiveParams.context.getText(R.string.ai);
                ((AlertParams) builder.data).positiveButtonListener = positive;
                builder.setNegativeButton(new DialogClickListener(this, 0));
                Dialog dialog = builder.create();
                // Non-cancelable, so back or an outside tap cannot dismiss it; the user has to
                // press one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                break;
            }

            // Records payload as the callbacks' current object; a later kind 1 task overwrites it.
            case 1: {
                ((LifecycleCallbacks) extra).current = payload;
                emptyString();
                break;
            }

            // Reached by any kind without a case, e.g. 13 or -1, which shows payload as a long
            // toast in the extra context; like any toast it needs a thread with a Looper.
            default: {
                Toast.makeText((Context) extra, (String) payload, Toast.LENGTH_LONG).show();
                emptyString();
            }
        }
    }
}
