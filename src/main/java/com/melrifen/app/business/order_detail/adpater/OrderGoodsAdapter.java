/*
 * Binds an order's goods to list rows showing the tag, name, price, image, an attribute-and-count
 * line and a refund button. The button's visibility is decided in layers. First the order status
 * switch runs, then the per-goods refund status switch, which also sets text, color and selected
 * state. After that, zero-buy, welfare and join-order goods hide it, and finally the refundEnabled
 * flag overrides everything. Every refund button shares one supplied listener. The button's tag
 * holds the row's holder, whose goods field is refreshed on each bind, so that listener can read
 * which goods was tapped. Tapping the row itself goes through openGoodsDetail, which hands order
 * type 12 to RefundListener and otherwise opens the goods detail screen or shows a toast.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class OrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private OrderItem orderItem;
    private final DisplayImageOptions imageOptions;
    /**
     * One listener shared by every row's refund button; it is not told the position, only the
     * clicked view.
     */
    private View.OnClickListener refundClickListener;
    /**
     * When false, getView hides every refund button as its last step, whatever the statuses say.
     */
    private boolean refundEnabled = true; // 默认显示退货
    /**
     * Receives goods ids from row taps on orders of type 12, not from the refund button.
     */
    private RefundListener refundListener;

    public interface RefundListener {
        /**
         * 当点击订单子项时对应的回调
         *
         * @param goodsId
         */
        void onRefundClick(String goodsId);
    }

    /**
     * Either listener may be null; the inflater is only created for a non-null context.
     */
    public OrderGoodsAdapter(Context context, OrderItem data, View.OnClickListener refundClickListener,
                             RefundListener refundListener
    ) {
        this.context = context;
        this.orderItem = data;
        this.refundClickListener = refundClickListener;
        this.refundListener = refundListener;
        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big
        );
        if(context == null) return;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A missing order or goods list gives zero rows, which is what lets setOrderItem accept
        // null.
        return orderItem == null || orderItem.getGoods() == null ? 0 : orderItem.getGoods().size();
    }

    @Override
    public Goods getItem(int i) {
        // An out-of-range position throws inside the try and falls through to null.
        try {
            if (orderItem != null && orderItem.getGoods() != null) {
                return orderItem.getGoods().get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public long getItemId(int i) {
        try {
            LogUtil.error("test---getItemId(int i)", i + "");
            if (orderItem == null) return 0;
            final ArrayList<Goods> goods = orderItem.getGoods();
            // Positions past the end give 0. For example, with two goods and i = 2, 2 < 3 gives 0,
            // while an unparseable id reaches the catch and gives -1.
            if (goods == null || goods.size() < (i + 1)) {
                return 0;
            }
            Goods mGood = goods.get(i);
            if (mGood == null)
                return 0;
            return Long.parseLong(mGood.getGoodsId());
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }

    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        GoodsViewHolder goodsViewHolder = new GoodsViewHolder();
        if (view == null) {
            // With no inflater and nothing to recycle, this returns null.
            if (inflater == null) return view;
            view = inflater.inflate(R.layout.item_order_detail_goods, null, false);
            goodsViewHolder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            goodsViewHolder.goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            goodsViewHolder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
            goodsViewHolder.tagView = (TextView) view.findViewById(R.id.tv_tag);
            goodsViewHolder.goodsSku = (TextView) view.findViewById(R.id.tv_goods_sku);
            goodsViewHolder.refundButton = (TextView) view.findViewById(R.id.btn_tuikuang);
                // The holder is tagged on the button itself so the shared refund listener can get
                // back to this row's goods.
                goodsViewHolder.refundButton.setTag(goodsViewHolder);
            view.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (GoodsViewHolder) view.getTag();
        }
        final Goods goods = getItem(i);
        // A missing goods leaves a recycled row showing whatever it was last bound to.
        if (goods == null) {
            return view;
        }
        // This is set on every bind so a recycled row's holder points at the goods now displayed,
        // not the previous one.
        goodsViewHolder.goods = goods;

        if (!TextUtils.isEmpty(goods.getTag())) {
            goodsViewHolder.tagView.setText(goods.getTag());
            goodsViewHolder.tagView.setVisibility(View.VISIBLE);
            int type = goods.getGoodsType();
            goodsViewHolder.tagView.setBackgroundDrawable(CommonHelper.getTagBackground(type));
        } else {
            goodsViewHolder.tagView.setVisibility(View.GONE);
        }

        LogUtil.error("mData.getOrderStatus()", orderItem.getOrderStatus());
        LogUtil.error("mData.getPayStatus()", orderItem.getPayStatus());
        LogUtil.error("mData.getShippingStatus()", orderItem.getShippingStatus());
        LogUtil.error("item.getIsComment()", goods.getIsComment());

        LogUtil.error("test", "订单状态--------" + orderItem.getStatus());
        //订单状态
        goodsViewHolder.refundButton.setVisibility(View.GONE);
        switch (orderItem.getStatus()) {
            case 0:
                goodsViewHolder.refundButton.setVisibility(View.VISIBLE);

                break;
            case 1:
                goodsViewHolder.refundButton.setVisibility(View.GONE);

                break;
            case 2:
                goodsViewHolder.refundButton.setVisibility(View.VISIBLE);

                break;
            case 3:
                goodsViewHolder.refundButton.setVisibility(View.VISIBLE);

                break;
            case 4:

                // For status 4 a back status of 1 hides the button, and any other back status
                // shows it.
                if (1 == goods.getBackStatus()) {
                    goodsViewHolder.refundButton.setVisibility(View.GONE);
                } else {
                    goodsViewHolder.refundButton.setVisibility(View.VISIBLE);
                }

                // This runs after the back-status check, so join-order goods stay hidden under
                // status 4 whatever their back status.
                if (goods.isJoinOrder()) {
                    goodsViewHolder.refundButton.setVisibility(View.GONE);
                }

                break;
            case 5:
                goodsViewHolder.refundButton.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        LogUtil.error("test", "退款状态--------" + goods.getBackStatus());
        //退货/退款的详细状态
        switch (goods.getBackStatus()) {
            case 1:
            default:
                goodsViewHolder.refundButton.setTextColor(Color.parseColor("#222222"));
                goodsViewHolder.refundButton.setText("退款");
                goodsViewHolder.refundButton.setSelected(false);

                // Join orders are hidden again here because the first switch shows the button for
                // statuses 0, 2, 3 and 5.
                if (goods.isJoinOrder()) {
                    goodsViewHolder.refundButton.setVisibility(View.GONE);
                }

                break;
            case 2:

                goodsViewHolder.refundButton.setTextColor(Color.parseColor("#fd5e89"));
                goodsViewHolder.refundButton.setText("退款中");
                goodsViewHolder.refundButton.setSelected(true);
                break;
            case 3:

                // A successful refund re-shows the button under order status 4 even where the
                // first switch hid it. A join-order goods is hidden again further down.
                if (orderItem.getStatus() == 4) {
                    goodsViewHolder.refundButton.setVisibility(View.VISIBLE);
                }
                goodsViewHolder.refundButton.setTextColor(Color.parseColor("#fd5e89"));
                goodsViewHolder.refundButton.setText("退款成功");
                goodsViewHolder.refundButton.setSelected(true);
                break;
            case 4:
                goodsViewHolder.refundButton.setTextColor(Color.parseColor("#fd5e89"));
                goodsViewHolder.refundButton.setText("退款关闭");
                goodsViewHolder.refundButton.setSelected(true);
                break;
        }

        goodsViewHolder.goodsName.setText(goods.getGoodsName());
        // The price is prefixed with the yuan sign directly rather than through a format resource.
        goodsViewHolder.goodsPrice.setText("¥" + goods.getGoodsPrice());
        // Without attributes the line holds only the formatted count; with attributes it is the
        // attributes, a space, then the count.
        if (TextUtils.isEmpty(goods.getGoodsAttr())) {
            goodsViewHolder.goodsSku.setText(ResourceUtil.getFormattedString(R.string.order_tip10, "" + goods.getGoodsNumber()));
        } else {
            goodsViewHolder.goodsSku.setText(goods.getGoodsAttr() + " " + ResourceUtil.getFormattedString(R.string
                    .order_tip10, "" + goods.getGoodsNumber()));
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(goods.getGoodsThumb(), goodsViewHolder.goodsImage, imageOptions);
        //订单子项商品退款按钮
        goodsViewHolder.refundButton.setOnClickListener(refundClickListener);
        // A new listener is created on each bind so the tap opens the goods bound now, not one
        // from an earlier use of this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoodsDetail(goods);
            }
        });
        // These goods never show a refund button; this overrides any earlier VISIBLE from either
        // switch.
        if (goods.isZeroBuy() || goods.isWelfareBuy() || goods.isJoinOrder()) {
            goodsViewHolder.refundButton.setVisibility(View.GONE);
        }

        if (!refundEnabled) {
            goodsViewHolder.refundButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Null is accepted here because getCount reports zero rows for a missing order.
     */
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
        this.notifyDataSetChanged();
    }

    /**
     * The class and its goods field are public so code outside the adapter can read the bound
     * goods from the refund button's tag.
     */
    public class GoodsViewHolder {
        public Goods goods;
        public TextView goodsName;
        public TextView goodsPrice;
        private ImageView goodsImage;
        private TextView tagView;
        public TextView goodsSku;
        private TextView refundButton;
    }

    private void openGoodsDetail(Goods goods) {
        // Taps on a destroyed context are dropped, so no activity is started or toast shown on it.
        if (goods == null || AndroidUtil.isContextDestroyed(context)) {
            return;
        }
        // 订单类型为 12 时，点击交给回调处理
        if (orderItem != null && orderItem.getOrderType() == 12) {
            // With no listener, a tap on a type 12 order does nothing.
            if (refundListener != null) {
                refundListener.onRefundClick(goods.getGoodsId());
            }

        } else {

            // Join orders open the detail screen before the deleted and on-sale checks, so they
            // open even when deleted or off sale.
            if (goods.isJoinOrder()) {
                if (context != null) {
                    context.startActivity(GoodsDetailActivity.createIntent(context, goods.getGoodsId()));
                }
                return;
            }

            // Zero-buy and welfare goods do nothing on tap.
            if (goods.isZeroBuy() || goods.isWelfareBuy()) {
                return;
            }

            // Deleted and off-sale goods show the same message, with 0 passed as the toast
            // duration argument.
            if (goods.isDelete()) {
                ToastUtil.showToast(context, context.getString(R.string.order_pay_tip4), 0);
                return;
            }

            if (!goods.isOnSale()) {
                ToastUtil.showToast(context, context.getString(R.string.order_pay_tip4), 0);
                return;
            }
            // Only a pintuan goods with pintuan type 0 that is not univalent opens the detail
            // screen. For example, a univalent goods or a pintuan of type 1 returns with no
            // action.
            if (goods.isPintuan() || goods.isUnivalentBuy()) {
                if (!goods.isUnivalentBuy() && goods.getPintuanType() == 0) {
                    context.startActivity(GoodsDetailActivity.createIntent(context, goods.getGoodsId()));
                }
                return;
            }
            // Ordinary goods that passed every check above open the detail screen.
            context.startActivity(GoodsDetailActivity.createIntent(context, goods.getGoodsId()));
        }


    }

    /**
     * 设置订单子项商品退款按钮是否显示
     *
     * @param refundEnabled true=显示退款按钮
     */
    public void setRefundEnabled(boolean refundEnabled) {
        // Only the flag is stored, with no refresh call, so it takes effect the next time rows are
        // bound.
        this.refundEnabled = refundEnabled;
    }


}
