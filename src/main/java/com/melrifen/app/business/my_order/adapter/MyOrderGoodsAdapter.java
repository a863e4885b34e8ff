/*
 * Lists the goods of a reward order in a ListView-style BaseAdapter, showing only the first goods
 * while collapsed and all of them when expanded. getView() inflates a row once, stores a
 * GoodsViewHolder in the row's tag and attaches the one shared click listener. Each later call
 * reuses that holder and points holder.goods at the current goods. The listener can then find the
 * clicked goods through the view's tag. The list, listener and expanded flag are fixed at
 * construction, so changing the expanded state takes a new adapter.
 */
package com.melrifen.app.business.my_order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.my_order.MyOrderGoods;
import com.melrifen.base.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 奖励订单中的商品列表. Collapsed it shows only the first goods, expanded it shows all of them.
 * Each row carries its holder as tag, so the shared click listener can read holder.goods.
 */
public class MyOrderGoodsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<MyOrderGoods> goodsList;
    private final View.OnClickListener clickListener;
    /**
     * Fixed at construction; getCount() reads it to decide between one row and all rows.
     */
    private final boolean expanded;
    /**
     * Built once with a fade-in and a default placeholder image, and shared by every row's image
     * load.
     */
    private final DisplayImageOptions imageOptions;

    public MyOrderGoodsAdapter(Context context, List<MyOrderGoods> goodsList, View.OnClickListener clickListener, boolean expanded) {
        this.inflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
        this.clickListener = clickListener;
        this.expanded = expanded;
        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        int size = goodsList == null ? 0 : goodsList.size();
        // 收起时只显示第一个商品
        return expanded ? size : Math.min(size, 1);
    }

    @Override
    public MyOrderGoods getItem(int position) {
        return ListUtils.getItem(goodsList, position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GoodsViewHolder holder;
        // A new row is built only when there is no recycled view; the holder and click listener
        // are attached here once and then travel with the view.
        if (view == null) {
            view = inflater.inflate(R.layout.item_my_order_goods, parent, false);
            holder = new GoodsViewHolder();
            holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
            holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
            holder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.goodsAttr = (TextView) view.findViewById(R.id.tv_goods_attr);
            holder.goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            holder.goodsNumber = (TextView) view.findViewById(R.id.tv_goods_number);
            // One listener serves every row; it has to read the goods from the row's holder tag
            // because the listener itself does not know the position.
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }
        MyOrderGoods goods = getItem(position);
        // Set before the null check so a recycled row never keeps the previous goods: when getItem
        // gives null, holder.goods becomes null and the row is returned unfilled.
        holder.goods = goods;
        if (goods == null) {
            return view;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(goods.getGoodsImg(), holder.goodsImage, imageOptions);
        // The tag view is hidden when the tag text is empty, and shown again otherwise, because a
        // recycled row may have hidden it.
        if (!TextUtils.isEmpty(goods.getTag())) {
            holder.tagView.setText(goods.getTag());
            holder.tagView.setBackgroundDrawable(CommonHelper.getTagBackground(goods.getGoodsType()));
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.goodsName.setText(goods.getGoodsName());
        holder.goodsAttr.setText(goods.getGoodsAttr());
        // The price goes through the common_price string resource; the number is shown with an "x"
        // prefix, e.g. 2 becomes "x2".
        holder.goodsPrice.setText(ResourceUtils.formatString(R.string.common_price, goods.getGoodsPrice()));
        holder.goodsNumber.setText("x" + goods.getGoodsNumber());
        return view;
    }

    public static class GoodsViewHolder {
        public ImageView goodsImage;
        public TextView tagView;
        public TextView goodsName;
        public TextView goodsAttr;
        public TextView goodsPrice;
        public TextView goodsNumber;
        public MyOrderGoods goods;
    }
}
