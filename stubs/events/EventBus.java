// Stand-in for the event bus library's internals that deliver a pending post.
package events;

public class EventBus {
    public void enqueue(PendingEvent pending) {
        org.greenrobot.eventbus.EventBus.getDefault().post(pending.event);
    }
}
