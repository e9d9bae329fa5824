/*
 * Forwards a list item click, by position, to the builder's listener together with the
 * controller's dialog. It then dismisses that dialog unless the params mark the list
 * single-choice, so a plain list closes on a pick and a single-choice list stays open.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

// An item click in an AlertDialogBuilder list: tells the builder's listener, closes unless single-choice.
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final int kind;
    public final AlertController controller;

    public ListItemClickListener(AlertParams params, int kind, AlertController controller) {
        this.params = params;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // params.onClickListener must be set before any item is clicked. position is the adapter
        // index, e.g. the third item gives 2.
        params.onClickListener.onClick(controller.dialog, position);
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
    }
}
