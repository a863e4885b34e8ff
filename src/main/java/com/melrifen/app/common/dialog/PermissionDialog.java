/*
 * Permission explanation dialog with a title, a message and OK/cancel buttons, configured by
 * chainable setters. Unlike the other dialogs here, show changes no visibility, so the views keep
 * the state the layout gives them.
 */
package com.melrifen.app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;

/**
 * Custom dialog class
 */
public class PermissionDialog extends Dialog {

    private TextView titleView, messageView;
    private Button okButton, cancelButton;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);

        setContentView(R.layout.dialog_permission_tip);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);

        // 按钮
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    public PermissionDialog setCancelText(CharSequence text) {
        // Unlike the title and message, button texts are set even when empty.
        cancelButton.setText(text);
        return this;
    }

    /**
     * 设置 message
     */
    public PermissionDialog setMessage(CharSequence text) {
        // Empty text is ignored, so the message the layout already holds remains.
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
        }
        return this;
    }

    public PermissionDialog setTitleText(CharSequence text) {
        // Empty text is ignored in the same way as the message.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

    /**
     * 设置 OK 按钮文本内容
     */
    public PermissionDialog setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置取消按钮回调
     */
    public PermissionDialog setCancelListener(View.OnClickListener onClickListener) {
        // A null listener leaves any earlier one in place.
        if (onClickListener == null) {
            return this;
        }

        cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 设置ok按钮回调
     */
    public PermissionDialog setOkListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return this;
        }

        okButton.setOnClickListener(onClickListener);
        return this;
    }
}
