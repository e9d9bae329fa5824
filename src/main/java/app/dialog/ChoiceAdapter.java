package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

// The list adapter of an AlertDialogBuilder dialog given plain items.
public final class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceAdapter(Context context, int resource, CharSequence[] items) {
        // Each item's text goes into the android.R.id.text1 view of the given layout.
        super(context, resource, android.R.id.text1, items);
    }
}
