/*
 * Stores the content, title, button text and cancel visibility in fields and copies them to the
 * views in applyTexts. applyTexts runs from onCreate and from every setter, so values set before
 * or after show both reach the screen. Button clicks go through onClick to OnCloseListener with a
 * confirm flag.
 */
package com.cz.meetprint.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.R;

/**
 * 通用提示对话框：标题、内容、取消和确定两个按钮。
 * 取消：回调 onClick(dialog, false) 后自行关闭；确定：回调 onClick(dialog, true)，由调用方决定是否关闭。
 * setTitle / setPositiveButton / setCancelVisibility 可在 show() 前链式调用。
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private TextView cancelTv;
    private TextView confirmTv;

    private String content;
    private String title;
    private String positiveName;
    /**
     * The default is VISIBLE; the same value is applied to the cancel button and to the divider
     * beside it.
     */
    private int cancelVisibility = View.VISIBLE;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog(Context context, int themeResId, String content, String positiveName,
                        OnCloseListener listener) {
        this(context, themeResId, content, listener);
        this.positiveName = positiveName;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        applyTexts();
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        applyTexts();
        return this;
    }

    /**
     * @param visibility View.VISIBLE / View.GONE ...
     */
    public CommomDialog setCancelVisibility(int visibility) {
        this.cancelVisibility = visibility;
        applyTexts();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_dialog);
        // Touches outside the window are ignored; the back key still cancels, because cancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.commom_dialog_title);
        contentTv = findViewById(R.id.commom_dialog_content);
        cancelTv = findViewById(R.id.commom_dialog_cancel);
        confirmTv = findViewById(R.id.commom_dialog_confirm);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        applyTexts();
    }

    /**
     * 把已设置的文字和可见性写到界面上；界面未创建时什么也不做，onCreate 里再写
     */
    private void applyTexts() {
        // contentTv is set only in onCreate, so null means the views do not exist yet.
        if (contentTv == null) {
            return;
        }
        contentTv.setText(content);
        // An empty or null title hides the title row instead of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
        // An empty positiveName keeps the confirm text defined in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            confirmTv.setText(positiveName);
        }
        cancelTv.setVisibility(cancelVisibility);
        findViewById(R.id.commom_dialog_button_divider).setVisibility(cancelVisibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commom_dialog_cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            // Cancel always closes, even with no listener.
            dismiss();
        } else if (id == R.id.commom_dialog_confirm) {
            // Confirm does not dismiss; the listener must call dismiss on the dialog when done, or
            // the dialog stays open.
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
