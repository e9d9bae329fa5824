/*
 * Drives BackgroundTask with integer codes 0 to 5 and 99, along with ActionClickListener,
 * TitleFocusListener and AlertDialogBuilder, against real or hand-built collaborators. Effects are
 * checked through fields, assertions and the shared static calls list. The static stop methods are
 * installed into ActivityRelauncher's method fields, so the stop step calls back into this class.
 * Those fields are restored afterwards.
 */
package app.task;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.PendingItemReceiver;

import app.dialog.AlertDialogBuilder;
import app.input.InputMode;
import app.web.ClientWrapper;
import compat.ActivityRelauncher;
import compat.LifecycleCallbacks;
import events.EventBus;
import events.PendingEvent;
import jobs.Job;
import jobs.JobTracker;
import menu.ActionMode;
import menu.MenuModel;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The library branches merged into the app's classes, driven the way the libraries drive them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBranchesTest {
    /**
     * Static, so the reflected static stop methods, the menu callback, the window-callback proxy
     * and the event subscriber all record into one list. Every test that uses it clears it first.
     */
    static final List<Object> calls = new ArrayList<>();

    /**
     * Public, with these exact parameter lists, because getMethod looks them up by name and
     * parameter types. This overload records the reason; the two-argument one records the token,
     * and failStop throws.
     */
    public static void stop(Object token, boolean save, String reason) { calls.add(reason); }

    public static void stop(Object token, boolean save) { calls.add(token); }

    public static void failStop(Object token, boolean save) { throw new RuntimeException("stop"); }

    /**
     * Receives String events from the default greenrobot EventBus while queuedWorkAndToast has
     * this instance registered.
     */
    @Subscribe
    public void onEvent(String event) { calls.add(event); }

    @Test
    public void overflowMenuToolbarAndSearchListeners() {
        calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = new MenuModel();
        presenter.menu.callback = calls::add;
        View bar = new View(activity);
        presenter.menuView = bar;
        OverflowPopup popup = new OverflowPopup();
        popup.anchor = bar;
        BackgroundTask open = new BackgroundTask(presenter, 0, popup);
        presenter.pendingOpen = open;
        // The anchor is not yet in a window, and the run leaves the popup hidden with both
        // presenter fields cleared.
        open.run();
        assertFalse(popup.isShowing());
        assertNull(presenter.overflowPopup);
        assertNull(presenter.pendingOpen);
        // Attaching the anchor is the only change before the second run, which shows the popup and
        // stores it as overflowPopup.
        activity.setContentView(bar);
        presenter.pendingOpen = open;
        open.run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.overflowPopup);
        assertNull(presenter.pendingOpen);
        // The menu callback received the menu once on each run.
        assertEquals(Arrays.asList(presenter.menu, presenter.menu), calls);

        ActionMode mode = new ActionMode();
        bar.setOnClickListener(new ActionClickListener(bar, mode, 0));
        bar.performClick();
        assertTrue(mode.finished);

        calls.clear();
        ToolbarWrapper toolbar = new ToolbarWrapper(bar, "t");
        ActionClickListener home = new ActionClickListener(toolbar);
        bar.setOnClickListener(home);
        toolbar.menuPrepared = true;
        // The first click happens with no window callback set. The proxy then records argument
        // a[1] of whichever callback method the listener invokes.
        bar.performClick();
        toolbar.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (p, m, a) -> calls.add(a[1]));
        toolbar.menuPrepared = false;
        bar.performClick();
        // With the callback set but menuPrepared false, nothing is recorded, so the listener needs
        // both conditions.
        assertTrue(calls.isEmpty());
        toolbar.menuPrepared = true;
        bar.performClick();
        assertEquals(Arrays.asList(home.value), calls);
        // The recorded item is the listener's value, titled with the string passed to
        // ToolbarWrapper.
        assertEquals("t", ((MenuItem) calls.get(0)).getTitle());

        calls.clear();
        SearchView search = new SearchView(activity, null);
        EditText query = new EditText(activity), other = new EditText(activity);
        search.addView(query);
        search.addView(other);
        query.setOnFocusChangeListener(new TitleFocusListener(search, 0));
        activity.setContentView(search);
        query.requestFocus();
        other.requestFocus();
        // The first two focus changes ran before this listener existed, and nothing was recorded.
        // The lambda stores focused only when the source is the SearchView, so the expected [true,
        // false] shows the events are reported as coming from search.
        search.mOnQueryTextFocusChangeListener = (v, focused) -> calls.add(v == search ? focused : v);
        query.requestFocus();
        other.requestFocus();
        assertEquals(Arrays.asList(true, false), calls);
    }

    @Test
    public void activityRecreationSteps() throws Exception {
        calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        int[] created = {0};
        LifecycleCallbacks callbacks = new LifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { created[0]++; }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
        Robolectric.buildActivity(Activity.class).create();
        Object token = new Object();
        new BackgroundTask(token, 1, callbacks).run();
        assertSame(token, callbacks.current);
        // Code 2 with the callbacks and the app stops the next create from being counted, as
        // created[0] staying at 1 shows.
        new BackgroundTask(callbacks, 2, app).run();
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, created[0]);

        // These static fields outlive the test, so they are saved here and put back in finally.
        Method withReason = ActivityRelauncher.stopWithReasonMethod, plain = ActivityRelauncher.stopMethod;
        try {
            ActivityRelauncher.stopWithReasonMethod = getClass().getMethod("stop", Object.class, boolean.class, String.class);
            // Code 3 prefers stopWithReasonMethod, which records an empty reason. With that field
            // null it falls back to stopMethod, which records the token.
            new BackgroundTask(token, 3, null).run();
            ActivityRelauncher.stopWithReasonMethod = null;
            ActivityRelauncher.stopMethod = getClass().getMethod("stop", Object.class, boolean.class);
            new BackgroundTask(token, 3, null).run();
            assertEquals(Arrays.asList("", token), calls);
            ActivityRelauncher.stopMethod = getClass().getMethod("failStop", Object.class, boolean.class);
            // No assertThrows here: a throwing stop method and a missing one must both leave run
            // without an exception, or the test fails.
            new BackgroundTask(token, 3, null).run();
            ActivityRelauncher.stopMethod = null;
            new BackgroundTask(token, 3, null).run();
        } finally {
            ActivityRelauncher.stopWithReasonMethod = withReason;
            ActivityRelauncher.stopMethod = plain;
        }
    }

    @Test
    public void queuedWorkAndToast() {
        calls.clear();
        ClientWrapper wrapper = new ClientWrapper(4);
        LinkedList<Object> items = new LinkedList<>(Arrays.asList("a", "b"));
        wrapper.queues.put("", items);
        PendingItemReceiver receiver = new PendingItemReceiver();
        // Code 4 drains the list stored under the empty key into the receiver in order and leaves
        // it empty; a null receiver throws IllegalArgumentException.
        new BackgroundTask(wrapper, 4, receiver).run();
        assertEquals(Arrays.asList("a", "b"), receiver.received);
        assertTrue(items.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> new BackgroundTask(wrapper, 4, null).run());

        JobTracker tracker = new JobTracker();
        Job job = new Job(7);
        tracker.active.add(7);
        // Code 5 marks the job done and removes its id 7 from tracker.active.
        new BackgroundTask(tracker, 5, job).run();
        assertTrue(job.done);
        assertTrue(tracker.active.isEmpty());

        BackgroundTask deliver = new BackgroundTask(new EventBus());
        ((ClientWrapper) deliver.extra).pending.add(new PendingEvent("e"));
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        try {
            // The first run posts the pending event to the default bus; the second throws
            // IllegalStateException, and calls holds a single "e". Unregistering in finally keeps
            // later tests from receiving events.
            deliver.run();
            assertThrows(IllegalStateException.class, deliver::run);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList("e"), calls);

        // Code 99 shows the string argument as a toast.
        new BackgroundTask("m", 99, RuntimeEnvironment.getApplication()).run();
        assertEquals("m", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogBuilderValues() {
        AlertDialogBuilder values = new AlertDialogBuilder(6);
        // A fresh builder of kind 6 reports 65535. putValue(7, 42) sets the state and makes kind 1
        // << 7, and the later putValue(10, 5) leaves the state at 42.
        assertEquals(65535, values.getState());
        values.putValue(7, 42);
        values.putValue(10, 5);
        assertEquals(42, values.getState());
        assertEquals(1 << 7, values.kind);
        values.putValue(2, 9);
        // Index 2 writes into the int array held in data.
        assertEquals(9, ((int[]) values.data)[2]);
        assertSame(InputMode.NUMERIC, new AlertDialogBuilder(3).data);
    }
}
