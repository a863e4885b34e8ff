/*
 * Binds one rebate order row: the text fields and goods image come from a RebateOrder, and the
 * income colour depends on the order status. A question icon appears only for status "4". The
 * model is its own click listener for the row, the copy button and the question icon. onClick maps
 * the clicked view's id to the matching OrderActionListener callback and passes the current order.
 * When order is null, bind sets nothing and clicks are ignored.
 */
package com.melrifen.app.business.rebate.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.rebate.RebateOrder;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class RebateOrderItemModel extends EpoxyModelWithHolder<RebateOrderItemModel.OrderItemHolder> implements View.OnClickListener {
    @Nullable
    RebateOrder order;
    @Nullable
    OrderActionListener listener;
    /**
     * Passed unchanged to the image loader for the goods picture.
     */
    DisplayImageOptions imageOptions;
    @Nullable
    boolean showLine;

    /**
     * Each view is null-checked, so unbinding a holder whose views were not found does not throw.
     */
    public void unbind(@NonNull OrderItemHolder holder) {
        if (holder.copyOrderSn != null) {
            holder.copyOrderSn.setOnClickListener(null);
        }
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(null);
        }
        if (holder.questionIcon != null) {
            holder.questionIcon.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // No order means no callback, so listeners always receive a non-null order.
        if (order == null) {
            return;
        }
        int id = v.getId();
        // Ids other than the row, copy button and question icon fall through with no action. A
        // null listener also makes each case a no-op.
        switch (id) {

            case R.id.v_item:
                if (listener != null) {
                    listener.onItemClick(order);
                }
                break;

            case R.id.tv_copy_order_sn:
                if (listener != null) {
                    listener.onCopyClick(order);
                }
                break;

            case R.id.iv_rebate_question:
                if (listener != null) {
                    listener.onQuestionClick(order);
                }
                break;
        }
    }

    /**
     * Callbacks from onClick; each gets the model's order at click time.
     */
    public interface OrderActionListener {
        /**
         * item点击
         *
         * @param order item详情
         */
        void onItemClick(RebateOrder order);

        /**
         * 点击复制
         *
         * @param order item详情
         */
        void onCopyClick(RebateOrder order);

        /**
         * 点击问号
         *
         * @param order item详情
         */
        void onQuestionClick(RebateOrder order);
    }

    public static class OrderItemHolder extends BaseViewHolder {
        View itemView;

        /**
         * 订单来源类型
         */
        TextView orderType;

        /**
         * 昵称
         */
        TextView nickname;

        /**
         * 收入
         */
        TextView income;

        /**
         * 状态描述
         */
        TextView statusDesc;

        /**
         * 状态描述提示
         */
        TextView statusTips;

        /**
         * 提示按钮
         */
        ImageView questionIcon;

        /**
         * 商品总金额
         */
        TextView goodsAmount;

        /**
         * 订单描述
         */
        TextView orderSnDesc;

        /**
         * 订单号
         */
        TextView orderSn;

        /**
         * 复制订单号
         */
        TextView copyOrderSn;

        /**
         * 商品图片
         */
        ImageView goodsImage;

        /**
         * 商品名
         */
        TextView goodsName;

        /**
         * 商品属性
         */
        TextView goodsAttr;

        /**
         * Filled from the order's return message on every bind.
         */
        TextView returnMsg;

        /**
         * 下单时间
         */
        TextView addTime;

        /**
         * Divider shown or hidden by showLine.
         */
        View line;

        @Override
        protected void bindView(@NonNull View view) {
            // The base holder binds first, then each field is looked up in the row's view.
            super.bindView(view);
            itemView = view.findViewById(R.id.v_item);
            orderType = view.findViewById(R.id.tv_order_type);
            nickname = view.findViewById(R.id.tv_nickname);
            income = view.findViewById(R.id.tv_income);
            statusDesc = view.findViewById(R.id.tv_status_desc);
            statusTips = view.findViewById(R.id.tv_status_tips);
            questionIcon = view.findViewById(R.id.iv_rebate_question);
            goodsAmount = view.findViewById(R.id.tv_goods_amount);
            orderSnDesc = view.findViewById(R.id.tv_order_sn_desc);
            orderSn = view.findViewById(R.id.tv_order_sn);
            copyOrderSn = view.findViewById(R.id.tv_copy_order_sn);
            goodsImage = view.findViewById(R.id.iv_goods_image);
            goodsName = view.findViewById(R.id.tv_goods_name);
            goodsAttr = view.findViewById(R.id.tv_goods_attr);
            returnMsg = view.findViewById(R.id.tv_return_msg);
            addTime = view.findViewById(R.id.tv_add_time);
            line = view.findViewById(R.id.v_line);
        }
    }

    @Override
    public void bind(@NonNull OrderItemHolder holder) {
        // Returns before touching any view, so no text, colour or click listener is set for a
        // missing order.
        if (order == null) {
            return;
        }
        ViewUtils.setVisibleOrGone(holder.line, showLine);
        holder.orderType.setText(order.getOrderType());
        holder.nickname.setText(order.getNickname());
        String orderStatus = order.getOrderStatus();
        holder.income.setText(AppTextCreator.normalizeYen(order.getIncome()));
        // Status "1" or "2" gets the col_06ce85 colour, and any other value, including null, gets
        // brand_pink; for example, "3" is shown in brand_pink.
        if (TextUtils.equals(orderStatus, "1") || TextUtils.equals(orderStatus, "2")) {
            holder.income.setTextColor(ResourceUtil.getColorRes(R.color.col_06ce85));
        } else {
            holder.income.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
        }
        holder.statusDesc.setText(order.getStatusDesc());
        // Tips are hidden when null or empty, but their text is still set.
        ViewUtils.setVisibleOrGone(holder.statusTips, !TextUtils.isEmpty(order.getStatusTips()));
        holder.statusTips.setText(order.getStatusTips());
        // Only status "4" shows the question icon and wires its click. Other statuses clear the
        // listener, so a recycled row cannot fire onQuestionClick.
        boolean isLoseEfficacyStatus = TextUtils.equals(orderStatus, "4");
        ViewUtils.setVisibleOrGone(holder.questionIcon, isLoseEfficacyStatus);
        if (isLoseEfficacyStatus) {
            holder.questionIcon.setOnClickListener(this);
        } else {
            holder.questionIcon.setOnClickListener(null);
        }
        // The goods amount is formatted through the common_price_with_space string resource.
        holder.goodsAmount.setText(ResourceUtil.getFormattedString(R.string.common_price_with_space, order.getGoodsAmount()));
        holder.orderSnDesc.setText(order.getOrderSnDesc());
        holder.orderSn.setText(order.getOrderSn());
        // The copy button and row are always wired. unbind() removes them again.
        holder.copyOrderSn.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        // The goods image URL is loaded with the shared initialized loader and this model's
        // options.
        ImageLoaderUtil.getInitializedLoader().displayImage(order.getGoodsImg(), holder.goodsImage, imageOptions);
        holder.goodsName.setText(order.getGoodsName());
        holder.goodsAttr.setText(order.getGoodsAttr());
        holder.returnMsg.setText(order.getReturnMsg());
        holder.addTime.setText(order.getAddTime());
    }
}
