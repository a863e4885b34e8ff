/*
 * A two-button confirmation dialog whose title, button labels and click handlers are set through
 * chained setters, each returning the same dialog. The constructor inflates the layout and looks
 * up the views, so the setters work right after construction and before show().
 */
package com.melrifen.app.business.refund;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrifen.app.R;

public class ApplyStartTipDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    private TextView titleView;

    public ApplyStartTipDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_apply_start_tip);
        TextView nav = (TextView) findViewById(R.id.tv_nav);
        titleView = (TextView) findViewById(R.id.tv_title);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    public ApplyStartTipDialog setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * Null or empty text is ignored, so the title keeps the text it already has from the layout or
     * an earlier call.
     */
    public ApplyStartTipDialog setTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

    public ApplyStartTipDialog setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * A null listener returns early and leaves any earlier listener on the button in place. This
     * class wires no dismiss of its own, so the caller's listener decides whether the dialog
     * closes.
     */
    public ApplyStartTipDialog setCancelListener(View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public ApplyStartTipDialog setOkListener(View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }
        okButton.setOnClickListener(listener);
        return this;
    }
}
