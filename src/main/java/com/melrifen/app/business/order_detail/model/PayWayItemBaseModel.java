/*
 * Epoxy model base for one row of a payment-method list. bind fills the logo, name, description
 * and selected marker from a PayWayItem, and unbind clears the listener, tag, image and item
 * reference. bind stores the holder as the container's tag, so a click listener handed the
 * container can reach holder.position and holder.payWayItem through getTag(). A row shows as
 * selected when its position equals selectPosition.
 */
package com.melrifen.app.business.order_detail.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.model.pay.PayWayItem;

public abstract class PayWayItemBaseModel extends EpoxyModelWithHolder<PayWayItemBaseModel.PayWayItemHolder> {

    @Nullable
    PayWayItem payWayItem;

    /**
     * Index of the chosen row, compared with position in bind. For example, position 2 with
     * selectPosition 2 marks this row selected; any other pair leaves it unselected.
     */
    int selectPosition;

    int position;

    View.OnClickListener onClickListener;

    /**
     * Null checks let unbind run even if a view was not found in the layout. holder.position is
     * not reset here.
     */
    public void unbind(PayWayItemHolder holder) {
        if (holder.container != null) {
            holder.container.setOnClickListener(null);
            holder.container.setTag(null);
        }
        if (holder.logoView != null) {
            holder.logoView.setImageDrawable(null);
        }
        holder.payWayItem = null;
    }

    @Override
    public void bind(PayWayItemHolder holder) {
        // Without an item, bind returns before touching any view, so the row keeps whatever the
        // last unbind left.
        if (payWayItem == null) {
            return;
        }
        holder.position = position;
        holder.payWayItem = payWayItem;
        // The same holder object becomes the tag, so the tag and the holder's fields describe the
        // same row at click time.
        holder.container.setOnClickListener(onClickListener);
        holder.container.setTag(holder);
        loadPayIcon(holder.logoView, payWayItem.getPayCode());
        holder.nameView.setText(TextUtils.isEmpty(payWayItem.getPayName()) ? "" : payWayItem.getPayName());
        holder.tipView.setText(TextUtils.isEmpty(payWayItem.getPayCopy()) ? "" : payWayItem.getPayCopy());
        holder.selectedView.setSelected(position == selectPosition);
    }

    // Unknown pay codes keep the gray placeholder
    private void loadPayIcon(ImageView imageView, String payCode) {
        if (imageView == null) {
            return;
        }
        int drawableId = R.drawable.shape_bg_gray_no_corners;
        // payCode must not be null, because a switch on a String throws NullPointerException for
        // null.
        switch (payCode) {
            case "balance":
                drawableId = R.drawable.ic_shopping_wallet;
                break;
            case "alipay":
                drawableId = R.drawable.ic_shopping_zfb;
                break;
            case "wxpay":
                drawableId = R.drawable.ic_shopping_weixin;
                break;
            case "unionpay":
                drawableId = R.drawable.ic_shopping_uniopay;
                break;
            case "hb":
                drawableId = R.drawable.ic_shopping_huabei;
                break;
        }

        imageView.setImageResource(drawableId);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_select_pay;
    }

    // Always spans the full width
    @Override
    public int getSpanSize(int widthSpecCount, int position, int totalSpanCount) {
        return widthSpecCount;
    }

    /**
     * Besides the views, the holder carries the bound item and row position that bind writes and a
     * click handler can read through the container's tag.
     */
    public static class PayWayItemHolder extends EpoxyHolder {
        public View container;
        public ImageView logoView;
        public TextView nameView;
        public TextView tipView;
        public ImageView selectedView;
        public PayWayItem payWayItem;
        public int position;

        @Override
        protected void bindView(View itemView) {
            container = itemView.findViewById(R.id.v_pay_item);
            logoView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_pay_title);
            tipView = itemView.findViewById(R.id.tv_pay_tip);
            selectedView = itemView.findViewById(R.id.iv_pay_select);
        }
    }
}
