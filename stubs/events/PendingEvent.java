// Stand-in for the event bus library's pending post (an event waiting for delivery).
package events;

public class PendingEvent {
    public final Object event;

    public PendingEvent(Object event) {
        this.event = event;
    }
}
