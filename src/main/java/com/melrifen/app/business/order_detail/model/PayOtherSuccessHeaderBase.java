package com.melrifen.app.business.order_detail.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.p;
import com.airbnb.epoxy.s;
import com.melrifen.app.R;

/**
 * Header row with two tip lines.
 */
public abstract class PayOtherSuccessHeaderBase extends s<PayOtherSuccessHeaderBase.PayOtherSuccessHolder> {

    @Nullable
    String tip;

    // 提示2
    @Nullable
    String tip2;


    @Override
    public void a(PayOtherSuccessHolder holder) {
        // Null and empty both show as empty text, overwriting whatever a reused view last showed.
        holder.tipView.setText(TextUtils.isEmpty(tip) ? "" : tip);
        holder.tip2View.setText(TextUtils.isEmpty(tip2) ? "" : tip2);
    }

    /**
     * Empty here; PayOtherSuccessHeaderModel overrides it and calls this first.
     */
    public void e(PayOtherSuccessHolder holder) {

    }

    @Override
    protected int a() {
        return R.layout.layout_order_pay_other_sucess_header;
    }

    // Always spans the full width
    @Override
    public int a(int widthSpecCount, int position, int totalSpanCount) {
        return widthSpecCount;
    }

    public static class PayOtherSuccessHolder extends p {

        public TextView tipView;
        public TextView tip2View;

        @Override
        protected void a(View itemView) {
            tipView = itemView.findViewById(R.id.tv_success_tip);
            tip2View = itemView.findViewById(R.id.tv_success_tip2);
        }
    }
}
