/*
 * Feeds a list with one row per goods entry of an order, showing the tag, name, image, attributes,
 * count and price, plus a comment button. Views are inflated once and reused through a holder
 * stored in the row's tag. A goods whose comment flag is "1" gets a plain label with no click
 * handler. Any other value gets a button that starts CommentActivity with that goods as a
 * Serializable extra. Without a context no inflater exists, so new rows cannot be built.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.CommentActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

public class OrderCommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private OrderItem orderItem;
    private final DisplayImageOptions imageOptions;

    /**
     * The image options are built even when context is null, but the inflater is only created for
     * a non-null context.
     */
    public OrderCommentAdapter(Context context, OrderItem data) {
        this.context = context;
        this.orderItem = data;
        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        if(context == null) return;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is the goods list size, so orderItem and its goods list must be non-null
        // whenever the list asks for it.
        return orderItem.getGoods().size();
    }

    @Override
    public Goods getItem(int i) {
        // The size check turns a position past the end into null, and a negative position throws
        // inside the try, so it also ends at null.
        if (orderItem != null && orderItem.getGoods() != null && orderItem.getGoods().size() > i) {
            try {
                return orderItem.getGoods().get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        if (orderItem != null && orderItem.getGoods() != null && orderItem.getGoods().size() > i) {
            try {
                Goods mGood = orderItem.getGoods().get(i);
                // Goods ids must be numeric; an id such as "A12" throws NumberFormatException and
                // yields -1, the same value as a missing row.
                return Long.parseLong(mGood.getGoodsId());
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

        }
        return -1;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup parent) {
        // This fresh holder is only kept for newly inflated rows; recycled rows swap it for the
        // one saved in their tag.
        CommentViewHolder goodsViewHolder = new CommentViewHolder();
        if (convertview == null) {
            // With no inflater and nothing to recycle, this returns null.
            if (inflater == null) return convertview;
            convertview = inflater.inflate(R.layout.item_order_comment_goods, null, false);
            goodsViewHolder.goodsName = (TextView) convertview.findViewById(R.id.tv_goods_name);
            goodsViewHolder.goodsImage = (ImageView) convertview.findViewById(R.id.iv_goods_image);
            goodsViewHolder.tagView = (TextView) convertview.findViewById(R.id.tv_tag);
            goodsViewHolder.commentButton = (TextView) convertview.findViewById(R.id.btn_comment);
            goodsViewHolder.goodsSku = (TextView) convertview.findViewById(R.id.tv_goods_sku);
            goodsViewHolder.goodsCount = (TextView) convertview.findViewById(R.id.tv_goods_count);
            goodsViewHolder.goodsPrice = (TextView) convertview.findViewById(R.id.tv_goods_price);
            convertview.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (CommentViewHolder) convertview.getTag();
        }
        final Goods goods = getItem(i);
        // A recycled row whose position has no goods is returned with the previous goods' content
        // still bound.
        if (goods == null) {
            return convertview;
        }

        if (!TextUtils.isEmpty(goods.getTag())) {
            goodsViewHolder.tagView.setText(goods.getTag());
            goodsViewHolder.tagView.setVisibility(View.VISIBLE);
            int type = goods.getGoodsType();
            goodsViewHolder.tagView.setBackgroundDrawable(CommonHelper.getTagBackground(type));
        } else {
            goodsViewHolder.tagView.setVisibility(View.GONE);
        }

        //是否评论过
        if ("1".equals(goods.getIsComment())) {//1:已评论
            // Resource 0 removes the background, so the already-commented state shows as plain
            // text.
            goodsViewHolder.commentButton.setBackgroundResource(0);
            goodsViewHolder.commentButton.setText(R.string.commented);
            // Clearing the listener matters because a recycled row may still carry the click
            // handler from an uncommented goods.
            goodsViewHolder.commentButton.setOnClickListener(null);
        } else {
            goodsViewHolder.commentButton.setBackgroundResource(R.drawable.selector_button_white_gray);
            goodsViewHolder.commentButton.setText(R.string.comment_gift);
            goodsViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    // The goods is looked up by position in the current orderItem when clicked,
                    // not taken from the goods bound above, and it must be Serializable for the
                    // cast to succeed.
                    intent.putExtra("goods", (Serializable) orderItem.getGoods().get(i));
                    context.startActivity(intent);
                }
            });
        }
        goodsViewHolder.goodsPrice.setText(context.getString(R.string.order_tip555, goods.getGoodsPrice()));
        goodsViewHolder.goodsSku.setText(goods.getGoodsAttr());
        // The count is turned into a string before it fills the format resource.
        goodsViewHolder.goodsCount.setText(context.getString(R.string.order_tip10, "" + goods.getGoodsNumber()));

        goodsViewHolder.goodsName.setText(goods.getGoodsName());
        ImageLoaderUtil.getInitializedLoader().displayImage(goods.getGoodsThumb(), goodsViewHolder.goodsImage, imageOptions);

        return convertview;
    }

    /**
     * The new item is only taken when one was already set; an adapter built with a null order
     * ignores this call and never refreshes.
     */
    public void setOrderItem(OrderItem orderItem) {
        if (this.orderItem != null) {
            this.orderItem = orderItem;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's views so getView can skip repeated findViewById calls on recycled rows.
     */
    class CommentViewHolder {
        public TextView goodsName;
        private ImageView goodsImage;
        private TextView tagView;
        private TextView commentButton;
        private TextView goodsSku;
        private TextView goodsPrice;
        private TextView goodsCount;

    }


}
