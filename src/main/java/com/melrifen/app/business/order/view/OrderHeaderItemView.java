/*
 * Header of an order row, showing the order number and the status text. The raw order number is
 * stored as the number view's tag, so tapping the number copies that value to the clipboard and
 * shows a toast. The displayed text is a formatted string in which the number portion is colored.
 * A tap whose view id is v_order_footer forwards position to the listener.
 */
package com.melrifen.app.business.order.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;

/**
 * Order item header.
 */

public class OrderHeaderItemView extends LinearLayout implements View.OnClickListener {

    int position;
    @Nullable
    OrderActionListener listener;

    private TextView orderNumberView;
    private TextView statusView;

    public OrderHeaderItemView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_number:
                // The tag is read instead of the text because the text contains the formatted
                // label, not just the number.
                Object orderTag = orderNumberView != null ? orderNumberView.getTag() : null;
                String orderNum = orderTag != null ? String.valueOf(orderTag) : "";
                // With no tag or an empty number, nothing is copied and no toast appears.
                if (TextUtils.isEmpty(orderNum)) {
                    break;
                }
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), orderNum);
                ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.order_detail_number_copy);
                break;
            case R.id.v_order_footer:
                if (listener != null) {
                    listener.onItemClick(position);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        orderNumberView = findViewById(R.id.tv_order_number);
        statusView = findViewById(R.id.tv_status);

        setOnClickListener(this);

        orderNumberView.setOnClickListener(this);
    }

    public void setOrderNumber(@Nullable String orderNumber) {
        if (orderNumberView != null) {
            // The tag is set before the empty check, so a null number also clears the tag and
            // turns the copy tap into a no-op.
            orderNumberView.setTag(orderNumber);
            if (TextUtils.isEmpty(orderNumber)) {
                orderNumberView.setText(R.string.order_item_number);
            } else {
                String orderNumText = ResourceUtil.getFormattedString(R.string.order_number_str, orderNumber);
                SpannableString number = new SpannableString(orderNumText);
                // The color span runs from the first occurrence of the number to the end of the
                // text. If the formatted text were a label followed by 123, only 123 would be
                // colored.
                number.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.gray3)),
                        orderNumText.indexOf(orderNumber), orderNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                orderNumberView.setText(number);
            }
        }
    }

    public void setStatusDesc(@Nullable String statusDesc) {
        if (statusView != null) {
            statusView.setText(statusDesc);
        }
    }

    public OrderHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
