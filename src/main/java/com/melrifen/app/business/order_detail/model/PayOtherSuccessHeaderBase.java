/*
 * Epoxy model base that fills the full-width success-header layout with two optional strings. The
 * holder looks up both text views once, and bind copies tip and tip2 into them.
 */
package com.melrifen.app.business.order_detail.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;

public abstract class PayOtherSuccessHeaderBase extends EpoxyModelWithHolder<PayOtherSuccessHeaderBase.PayOtherSuccessHolder> {

    @Nullable
    String tip;

    // 提示2
    @Nullable
    String tip2;


    @Override
    public void bind(PayOtherSuccessHolder holder) {
        // A null or empty value is passed as "", so each bind overwrites the text left over from
        // any earlier model.
        holder.tipView.setText(TextUtils.isEmpty(tip) ? "" : tip);
        holder.tip2View.setText(TextUtils.isEmpty(tip2) ? "" : tip2);
    }

    /**
     * Nothing to release here, since bind sets only text and the next bind replaces it.
     */
    public void unbind(PayOtherSuccessHolder holder) {

    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_order_pay_other_sucess_header;
    }

    // Always spans the full width
    @Override
    public int getSpanSize(int widthSpecCount, int position, int totalSpanCount) {
        return widthSpecCount;
    }

    public static class PayOtherSuccessHolder extends EpoxyHolder {

        public TextView tipView;
        public TextView tip2View;

        @Override
        protected void bindView(View itemView) {
            tipView = itemView.findViewById(R.id.tv_success_tip);
            tip2View = itemView.findViewById(R.id.tv_success_tip2);
        }
    }
}
