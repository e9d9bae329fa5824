// Stand-in for the fragment library's lifecycle-bound receiver of queued results.
package androidx.fragment.app;

import java.util.ArrayList;

public class PendingItemReceiver {
    public final ArrayList<Object> received = new ArrayList<>();

    public void receive(Object item) {
        received.add(item);
    }
}
