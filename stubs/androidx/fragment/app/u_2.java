// Stand-in for the fragment library's lifecycle-bound receiver of queued results.
package androidx.fragment.app;

import java.util.ArrayList;

public class u_2 {
    public final ArrayList<Object> received = new ArrayList<>();

    public void a(Object item) {
        received.add(item);
    }
}
