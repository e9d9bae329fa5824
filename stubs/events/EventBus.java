// Stand-in for the event bus library's internals that deliver a pending post.
package events;

import bus.EventDispatcher;

public class EventBus {
    public void enqueue(PendingEvent pending) {
        EventDispatcher.getInstance().post(pending.event);
    }
}
