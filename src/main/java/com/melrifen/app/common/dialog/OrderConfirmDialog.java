/*
 * Confirmation dialog with a title, two message lines and OK/cancel buttons, set up through
 * chainable setters before show. show decides the final layout from what was set. The title
 * appears only after a non-empty setTitleText, and a button with blank text is hidden. The button
 * backgrounds and the cancel colour change with how many buttons remain.
 */
package com.melrifen.app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtil;

/**
 * Custom dialog class
 */
public class OrderConfirmDialog extends Dialog {
    /**
     * Set by setTitleText and never cleared, so a later empty title keeps the earlier one shown.
     */
    private boolean titleVisible;
    private TextView titleView, message1View, message2View;
    private View cancelSeparator;
    private Button okButton, cancelButton;

    public OrderConfirmDialog(Context context) {
        super(context, R.style.MyDialog);

        setContentView(R.layout.dialog_order);
        // 设置宽高
        LinearLayout layout = (LinearLayout) findViewById(R.id.dlg_root);
        // The cast requires the root's layout params to be FrameLayout params; the width becomes
        // 80% of the screen, for example 864 px on a 1080 px screen.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = (int) (((double)AndroidUtil.getScreenWidth(context)) * 0.8D);
        layout.setLayoutParams(layoutParams);

        // 标题
        titleView = (TextView) findViewById(R.id.jbf__sd_title);
        message1View = (TextView) findViewById(R.id.jbf__sd_message1);
        message2View = (TextView) findViewById(R.id.jbf__sd_message2);

        // 按钮
        okButton = (Button) findViewById(R.id.jbf__sd_ok);
        cancelButton = (Button) findViewById(R.id.jbf__sd_cancel);
        cancelSeparator = findViewById(R.id.jbf__sd_separator_cancel);
    }

    public OrderConfirmDialog setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * 设置 TITLE
     */
    public OrderConfirmDialog setTitleText(CharSequence text) {
        // Empty text neither changes the title nor marks it visible.
        if (!TextUtils.isEmpty(text)) {
            titleVisible = true;
            titleView.setText(text);
        }
        return this;
    }

    /**
     * 设置 message
     */
    public OrderConfirmDialog setMessage(CharSequence text) {
        // Both message views stay visible whatever their text.
        message1View.setText(text);
        return this;
    }

    public OrderConfirmDialog setMessage2(CharSequence text) {
        message2View.setText(text);
        return this;
    }

    /**
     * 设置 OK 按钮文本内容
     */
    public OrderConfirmDialog setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    @Override
    public void show() {

        // 设置 标题
        if (!titleVisible) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
        }

        // 如果ok按钮的文本为空就隐藏ok按钮和分隔线
        if (TextUtils.isEmpty(okButton.getText().toString().trim())) {
            // Blank means empty after trimming, so OK text made only of spaces also hides the
            // button; the lone cancel button then turns pink instead of gray.
            cancelSeparator.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.brand_pink));
        } else {
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.gray));
            cancelSeparator.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cancelButton.getText().toString().trim())) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // With one button left, both get the centre background; OK text empty and cancel "Close"
        // gives a single pink, centred cancel button, while setting both texts gives left and
        // right halves.
        if (okButton.getVisibility() == View.GONE || cancelButton.getVisibility() == View.GONE) {
            okButton.setBackgroundResource(R.drawable.selector_sdl_button_center);
            cancelButton.setBackgroundResource(R.drawable.selector_sdl_button_center);
        } else {
            okButton.setBackgroundResource(R.drawable.selector_sdl_button_right);
            cancelButton.setBackgroundResource(R.drawable.selector_sdl_button_left);
        }

        super.show();
    }

    /**
     * 设置取消按钮回调
     */
    public OrderConfirmDialog setCancelListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (onClickListener == null) {
            return this;
        }

        cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 设置ok按钮回调
     */
    public OrderConfirmDialog setOkListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return this;
        }

        okButton.setOnClickListener(onClickListener);
        return this;
    }
}
