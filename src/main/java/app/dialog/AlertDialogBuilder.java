package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import app.input.InputMode;
import app.items.Item;

import shell.browser.R;

public final class AlertDialogBuilder {
    public int kind;
    public Object data;

    public AlertDialogBuilder(int kind, Object[] items) {
        this.kind = kind;
        this.data = items;
    }
    public AlertDialogBuilder(int kind, Item data) {
        this.kind = kind;
        this.data = new Item[]{data};
    }

    public AlertDialogBuilder(Item first, Item second) {
        this.kind = 62;
        this.data = new Item[]{first, second};
    }

    // 构造函数：kind 不为 6 时为 NUMERIC 模式
    public AlertDialogBuilder(int kind) {
        if (kind != 6) {
            this.kind = 0;
            this.data = InputMode.NUMERIC;
            return;
        }
        this.data = new int[10];
    }

    public AlertDialogBuilder(Context context) {
        int theme = AppAlertDialog.resolveDialogTheme(context, 0);
        this.data = new AlertParams(new ContextThemeWrapper(context, AppAlertDialog.resolveDialogTheme(context, theme)));
        this.kind = theme;
    }

    public final int getState() {
        return (this.kind & 128) != 0 ? ((int[]) data)[7] : 65535;
    }

    public final void putValue(int index, int value) {
        int[] values = (int[]) data;
        if (index >= values.length) {
            return;
        }
        this.kind = (1 << index) | this.kind;
        values[index] = value;
    }


    public final void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) data;
        alertParams.positiveButtonText = alertParams.context.getText(R.string.ak);
        alertParams.positiveButtonListener = onClickListener;
    }

    public final void setNegativeButton(DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) data;
        alertParams.negativeButtonText = alertParams.context.getText(R.string.open);
        alertParams.negativeButtonListener = onClickListener;
    }
    public final AppAlertDialog create() {
        Context context = ((AlertParams) data).context;
        AppAlertDialog dialog = new AppAlertDialog(context, kind);
        AlertParams alertParams = (AlertParams) data;
        View view = alertParams.customView;
        AlertController controller = dialog.controller;
        if (view != null) {
            controller.customView = view;
        } else {
            CharSequence title = alertParams.title;
            if (title != null) {
                controller.title = title;
                TextView titleView = controller.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable drawable = alertParams.icon;
            if (drawable != null) {
                controller.icon = drawable;
                controller.iconId = 0;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence message = alertParams.message;
        if (message != null) {
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = alertParams.positiveButtonText;
        if (positiveText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, alertParams.positiveButtonListener);
        }
        CharSequence negativeText = alertParams.negativeButtonText;
        if (negativeText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, alertParams.negativeButtonListener);
        }
        if (alertParams.items != null || alertParams.adapter != null) {
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) alertParams.inflater.inflate(controller.listLayoutResId, null);
            int itemLayout = alertParams.isSingleChoice ? controller.singleChoiceLayoutResId : controller.listItemLayoutResId;
            ListAdapter listAdapter = alertParams.adapter;
            if (listAdapter == null) {
                listAdapter = new ChoiceAdapter(alertParams.context, itemLayout, alertParams.items);
            }
            controller.listAdapter = listAdapter;
            controller.checkedItem = alertParams.checkedItem;
            if (alertParams.onClickListener != null) {
                recycleListView.setOnItemClickListener(new ListItemClickListener(alertParams, 0, controller));
            }
            if (alertParams.isSingleChoice) {
                recycleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = recycleListView;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(alertParams.onCancelListener);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = alertParams.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }
}
