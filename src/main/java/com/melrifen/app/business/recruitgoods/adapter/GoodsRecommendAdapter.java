/*
 * Feeds a refreshable recycler list of goods cards: each item row inflates the card layout and
 * gets one GoodsInfo bound into its views, while the footer gets a bare holder. Data arrives
 * through setGoods, which replaces the list, or appendGoods, which adds a page; both store the
 * hasMore flag and redraw everything. Every row shares the click listener passed in, and the row's
 * tag holds its holder, whose goodsInfo is set at bind time.
 */
package com.melrifen.app.business.recruitgoods.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 招募产品
 */

public class GoodsRecommendAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private final Context context;
    private final DisplayImageOptions imageOptions;
    private final View.OnClickListener clickListener;
    /**
     * Only stored by setGoods/appendGoods and returned by isHasMore; the adapter itself never
     * reads it.
     */
    private boolean hasMore;
    /**
     * Stays null until the first setGoods or appendGoods call, so readers treat null as an empty
     * list.
     */
    private ArrayList<GoodsInfo> goods;


    public GoodsRecommendAdapter(Context context, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View footerView) {
        return createFooterHolder(footerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isAdd) {
        return createItemHolder(parent, viewType, isAdd);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isAdd) {
        bindGoods((GoodsViewHolder) holder, position, isAdd);
    }

    public GoodsViewHolder createFooterHolder(View view) {
        // Passing false skips the view lookups, so every view field of the footer holder stays
        // null.
        return new GoodsViewHolder(view, false);
    }

    public GoodsViewHolder createItemHolder(ViewGroup parent, int viewType, boolean isAdd) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_recruit_goods_recommend, parent, false);
        final GoodsViewHolder holder = new GoodsViewHolder(v, true);
        // One listener serves all rows; the tag set next lets it reach the row's holder and,
        // through it, the bound goodsInfo.
        v.setOnClickListener(clickListener);
        v.setTag(holder);
        return holder;
    }


    public void bindGoods(GoodsViewHolder holder, int position, boolean isAdd) {
        GoodsInfo category = null;
        // A null list or an out-of-range position throws here and is only logged; the early return
        // then leaves the row showing its previous item and goodsInfo.
        try {
            category = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == category) {
            return;
        }
        holder.goodsInfo = category;

        ImageLoaderHelper.getImageLoader().displayImage(category.getGoodsImg(), holder.image, imageOptions);
        holder.name.setText(JXSGUtil.buildTagWithText(category.getGoodsName(), ResourceUtils.getString(R.string.category_goods_tag)));
        String tag = TextUtils.isEmpty(category.getTag()) ? "" : category.getTag();
        holder.tag.setText(tag);
        // The tag view is hidden whenever the tag is null or empty, so no blank space remains.
        holder.tag.setVisibility(TextUtils.isEmpty(category.getTag()) ? View.GONE : View.VISIBLE);
        holder.sales.setText(category.getGoodsSales());
        holder.price.setText(context.getString(R.string.common_price, category.getShopPrice()));
        // The text is cleared as well as hidden, so a recycled row cannot keep another item's
        // market price.
        if (TextUtils.isEmpty(category.getMarketPrice())) {
            holder.marketPrice.setVisibility(View.GONE);
            holder.marketPrice.setText("");
        } else {
            holder.marketPrice.setVisibility(View.VISIBLE);
            holder.marketPrice.setText(context.getString(R.string.common_price, category.getMarketPrice()));
        }
        // Applied on every bind, including when the view is hidden; the shop price and market
        // price use the same price format.
        AndroidUtils.setStrikeThrough(holder.marketPrice);
    }

    @Override public int getAdapterItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Returns one more than the number of pages held, counting a partial page as a full one. With
     * pageNum 10, 25 items give 2 + 2 = 4, 20 items give 2 + 1 = 3, and an empty or null list
     * gives 1. A pageNum of zero throws ArithmeticException unless the list is empty.
     */
    public int getPageCount(int pageNum) {
        if (goods == null || goods.size() < 1) {
            return 1;
        } else {
            int count = goods.size();
            if (count % pageNum > 0) {
                return count / pageNum + 2;
            } else {
                return count / pageNum + 1;
            }
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 初始化
     */
    public void setGoods(ArrayList<GoodsInfo> temp, boolean hasMore) {
        if (goods == null) {
            goods = new ArrayList<GoodsInfo>();
        }
        // Clearing first makes this a replacement, unlike appendGoods; a null or empty argument
        // leaves the list empty.
        goods.clear();
        if (temp != null && temp.size() > 0) {
            goods.addAll(temp);
        }
        this.hasMore = hasMore;
        // A full refresh is used rather than item-range notifications.
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void appendGoods(ArrayList<GoodsInfo> temp, boolean hasMore) {
        if (goods == null) {
            goods = new ArrayList<GoodsInfo>();
        }
        if (temp != null && temp.size() > 0) {
            // A null or empty page adds nothing, but hasMore is still updated and the list
            // redrawn.
            goods.addAll(temp);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }



    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView price;
        public TextView tag;
        public TextView sales;
        public TextView marketPrice;
        public ImageView image;
        /** 当前item的属性 */
        public GoodsInfo goodsInfo;
        public GoodsViewHolder(View itemView, boolean isMyHolder) {
            super(itemView);
            if (isMyHolder) {
                this.image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                this.name = (TextView) itemView.findViewById(R.id.tv_goods_name);
                this.tag = (TextView) itemView.findViewById(R.id.tv_tag);
                this.sales = (TextView) itemView.findViewById(R.id.tv_sales_number);
                this.price = (TextView) itemView.findViewById(R.id.tv_goods_price);
                this.marketPrice = (TextView) itemView.findViewById(R.id.tv_market_price);
            }
        }
    }

}
