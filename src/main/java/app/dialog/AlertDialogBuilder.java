package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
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

    public AlertDialogBuilder(Item data, Item data2) {
        this.kind = 62;
        this.data = new Item[]{data, data2};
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
        int p = AppAlertDialog.resolveDialogTheme(context, 0);
        this.data = new AlertParams(new ContextThemeWrapper(context, AppAlertDialog.resolveDialogTheme(context, p)));
        this.kind = p;
    }

    public final int getState() {
        return (this.kind & 128) != 0 ? ((int[]) data)[7] : 65535;
    }

    public final void putValue(int i, int i2) {
        int[] iArr = (int[]) data;
        if (i >= iArr.length) {
            return;
        }
        this.kind = (1 << i) | this.kind;
        iArr[i] = i2;
    }


    public final void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) data;
        alertParams.positiveButtonText = alertParams.context.getText(R.string.ak);
        ((AlertParams) data).positiveButtonListener = onClickListener;
    }

    public final void setNegativeButton(DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) data;
        alertParams.negativeButtonText = alertParams.context.getText(R.string.open);
        ((AlertParams) data).negativeButtonListener = onClickListener;
    }
    public final AppAlertDialog create() {
        Context context = ((AlertParams) data).context;
        int i = kind;
        AppAlertDialog dialog = new AppAlertDialog(context,i);
        AlertParams alertParams = (AlertParams) data;
        View view = alertParams.customView;
        AlertController controller = dialog.controller;
        if (view != null) {
            controller.customView = view;
        } else {
            CharSequence charSequence = alertParams.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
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
        CharSequence charSequence2 = alertParams.message;
        if (charSequence2 != null) {
            controller.message = charSequence2;
            TextView textView2 = controller.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        CharSequence charSequence3 = alertParams.positiveButtonText;
        if (charSequence3 != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, charSequence3, alertParams.positiveButtonListener);
        }
        CharSequence charSequence4 = alertParams.negativeButtonText;
        if (charSequence4 != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, charSequence4, alertParams.negativeButtonListener);
        }
        if (alertParams.items != null || alertParams.adapter != null) {
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) alertParams.inflater.inflate(controller.listLayoutResId, null);
            int i2 = alertParams.isSingleChoice ? controller.singleChoiceLayoutResId : controller.listItemLayoutResId;
            ListAdapter listAdapter = alertParams.adapter;
            if (listAdapter == null) {
                listAdapter = new ChoiceAdapter(alertParams.context, i2, alertParams.items);
            }
            controller.listAdapter = listAdapter;
            controller.checkedItem = alertParams.checkedItem;
            if (alertParams.onClickListener != null) {
                recycleListView.setOnItemClickListener(new ListItemClickListener(alertParams, 0, controller));
            }
            if (alertParams.isSingleChoice) {
                recycleListView.setChoiceMode(1);
            }
            controller.listView = recycleListView;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(((AlertParams) data).onCancelListener);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = ((AlertParams) data).onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }
}
