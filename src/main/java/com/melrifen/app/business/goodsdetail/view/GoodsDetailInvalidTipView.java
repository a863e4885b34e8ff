/*
 * Shows a tip text with a close control; taps on the close control are forwarded to an
 * OnInvalidTipListener held in the package-visible listener field.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class GoodsDetailInvalidTipView extends LinearLayout implements View.OnClickListener {

    private TextView tipText;

    @Nullable
    OnInvalidTipListener listener;

    public GoodsDetailInvalidTipView(Context context) {
        super(context);
    }

    public GoodsDetailInvalidTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailInvalidTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        tipText = findViewById(R.id.tv_invalid_tip);
        View close = findViewById(R.id.v_close_tip);
        // The close control is optional in the layout; without it the view never reports a close.
        if (close != null) {
            close.setOnClickListener(this);
        }
    }

    /**
     * Must run after inflation, once tipText has been found.
     */
    public void setText(@Nullable CharSequence tip) {
        tipText.setText(tip);
    }

    @Override
    public void onClick(View v) {
        // Within this view onClick is registered only on the close control, so a call here is a
        // close tap; with no listener the tap is ignored.
        if (listener != null) {
            listener.onCloseTipClick();
        }
    }

    public interface OnInvalidTipListener {
        void onCloseTipClick();
    }
}
