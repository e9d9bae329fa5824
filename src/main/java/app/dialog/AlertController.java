package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import app.styles.AlertDialogStyleables;

import shell.browser.R;

/**
 * 对话框控制器：保存对话框的标题、消息、按钮、列表等 UI 状态
 */
public final class AlertController {
    public final Context context;          // 上下文
    public final AppAlertDialog dialog;           // 所属对话框
    public final Window window;            // 窗口对象
    public final ActionHandler handler;         // 消息处理器（处理按钮点击）
    public final int buttonPanelLayout;
    public final int listLayoutResId;      // 列表布局资源ID
    public final int singleChoiceLayoutResId;  // 单选列表项布局
    public final int listItemLayoutResId;   // 普通列表项布局
    public final boolean showTitleFlag;
    public final int buttonBarPadding;

    // UI组件
    public NestedScrollView scrollView;          // 滚动容器
    public View customView;                // 自定义内容视图
    public TextView titleView;                 // 标题文本视图
    public CharSequence title;                 // 标题文本
    public ImageView iconView;                 // 图标视图
    public Drawable icon;
    public int iconId = 0;
    public TextView messageView;               // 消息文本视图
    public CharSequence message;               // 消息文本
    public Button positiveButton;              // 确认按钮
    public CharSequence positiveButtonText;
    public Message positiveButtonMessage;
    public Drawable positiveButtonIcon;
    public Button negativeButton;              // 取消按钮
    public CharSequence negativeButtonText;
    public Message negativeButtonMessage;
    public Drawable negativeButtonIcon;
    public Button neutralButton;               // 中立按钮
    public CharSequence neutralButtonText;
    public Message neutralButtonMessage;
    public Drawable neutralButtonIcon;
    public ListAdapter listAdapter;            // 列表适配器
    public AlertController$RecycleListView listView;              // 列表视图
    public int checkedItem = AbsListView.INVALID_POSITION;  // 选中的条目位置

    public final ButtonActionListener buttonHandler = new ButtonActionListener(0, this);

    // 构造方法
    public AlertController(Context context, AppAlertDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new ActionHandler(dialog);  // 初始化弱引用的消息处理器

        // 加载样式属性
        TypedArray a = context.obtainStyledAttributes(null, AlertDialogStyleables.ALERT_DIALOG, R.attr.ae, 0);
        this.buttonPanelLayout = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.listLayoutResId = a.getResourceId(4, 0);  // 列表布局
        a.getResourceId(5, 0);
        this.singleChoiceLayoutResId = a.getResourceId(7, 0);  // 单选项布局
        this.listItemLayoutResId = a.getResourceId(3, 0);   // 普通列表项布局
        this.showTitleFlag = a.getBoolean(6, true);
        this.buttonBarPadding = a.getDimensionPixelSize(1, 0);
        a.recycle();

        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);  // 请求窗口特性
    }

    // 滚动指示器更新
    public static void updateScrollIndicators(View scrollView, View topIndicator, View bottomIndicator) {
        if (topIndicator != null) topIndicator.setVisibility(
                scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        if (bottomIndicator != null) bottomIndicator.setVisibility(
                scrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }

    // 解析视图组
    public static ViewGroup resolveViewGroup(View preferredView, View fallbackView) {
        if (preferredView == null) {
            if (fallbackView instanceof ViewStub) fallbackView = ((ViewStub) fallbackView).inflate();
            return (ViewGroup) fallbackView;
        } else {
            if (fallbackView != null) {
                ViewParent parent = fallbackView.getParent();
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(fallbackView);
            }
            if (preferredView instanceof ViewStub)
                preferredView = ((ViewStub) preferredView).inflate();
            return (ViewGroup) preferredView;
        }
    }

    // 设置按钮
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg = null;
        if (listener != null) msg = handler.obtainMessage(whichButton, listener);
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                this.neutralButtonIcon = null;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                this.negativeButtonIcon = null;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                this.positiveButtonIcon = null;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }
}
