/*
 * Holds either HTTP client settings or, through the capacity constructor, none, plus a map of
 * named item lists and a queue of pending bus events. dispatch drains a list into a receiver while
 * holding that list's lock. poll takes the oldest pending event under the wrapper's own lock, or
 * null when the queue is empty.
 */
package app.web;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import events.PendingEvent;
import http.HttpClientBuilder;

/** The app's HTTP client settings, its keyed queues of pending items and a queue of pending bus events. */
public final class ClientWrapper {
    public final HttpClientBuilder builder;
    public final HashMap<String, LinkedList> queues = new HashMap<>();
    public final ArrayDeque<PendingEvent> pending;

    public ClientWrapper(HttpClientBuilder builder) {
        this.builder = builder;
        this.pending = new ArrayDeque<>();
    }

    public ClientWrapper(int capacity) {
        this.builder = null;
        this.pending = new ArrayDeque<>(capacity);
    }

    public static void dispatch(LinkedList items, androidx.fragment.app.PendingItemReceiver receiver) {
        synchronized (items) {
            // The receiver is called with the list's lock held, one item at a time from the front;
            // the list ends empty.
            while (!items.isEmpty()) {
                receiver.receive(items.removeFirst());
            }
        }
    }

    public synchronized PendingEvent poll() {
        return pending.poll();
    }
}
