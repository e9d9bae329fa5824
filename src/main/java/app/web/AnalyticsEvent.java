package app.web;

/** An analytics event posted on the app's event bus, e.g. 332341 when a video goes fullscreen. */
public final class AnalyticsEvent {
    public final int code;

    public AnalyticsEvent(int code) {
        // The code alone identifies the event.
        this.code = code;
    }
}
