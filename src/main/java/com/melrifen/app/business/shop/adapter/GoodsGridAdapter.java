/*
 * Shows a list of goods as a grid of product cards in a refreshable RecyclerView. Each card is
 * inflated from one grid layout, and its container gets the shared click listener. The holder is
 * stored as the tag on both the container and the root view. When a card is bound, it reads the
 * goods at its position and hands the card to GoodsItemViewBinder. setGoods replaces the list and
 * appendGoods extends it, and both redraw the whole grid.
 */
package com.melrifen.app.business.shop.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.shop.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter{
    private final LayoutInflater inflater;
    /**
     * Holds the caller's list from the constructor, not a copy, so later clears and additions
     * change that same list.
     */
    private List<GoodsInfo> goods;
    private Context context;

    private final View.OnClickListener clickListener;
    private final DisplayImageOptions imageOptions;

    public GoodsGridAdapter(Context context, View.OnClickListener clickListener, List<GoodsInfo> goods) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.goods = goods;
        this.clickListener = clickListener;
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindGoods((GoodsViewHolder) holder, position, isItem);
    }

    /**
     * Passing false skips initViews, so goodsItemView and container stay null on holders made
     * here.
     */
    public GoodsViewHolder newViewHolder(View itemView) {
        return new GoodsViewHolder(itemView, false);
    }

    public GoodsViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // initViews casts the root to GoodsItemView, so this layout's root must be that view type
        // or a ClassCastException follows.
        final View view = inflater.inflate(R.layout.item_search_result_grid, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view, true);
        holder.container.setOnClickListener(clickListener);
        holder.container.setTag(holder);
        view.setTag(holder);
        return holder;
    }

    public void bindGoods(GoodsViewHolder holder, int position, boolean isItem) {
        GoodsInfo info = null;
        try {
            // An out-of-range position throws here, is printed, and leaves info null, so the card
            // keeps its old content.
            info = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            return;
        }
        holder.position = position;
        holder.goodsInfo = info;
        holder.goodsItemView.setStyle(2);
        // Spacing is chosen from the position, so it must be reapplied whenever a recycled card
        // moves to a new slot.
        holder.goodsItemView.setSpaceByPosition(position);
        GoodsItemViewBinder.bindGoodsInfo(holder.goodsItemView, info);
    }

    @Override
    public int getAdapterItemCount() {
        return goods != null ? goods.size() : 0;
    }

    /**
     * Returns the filled pages plus one: 25 goods at page size 10 gives 2 full pages, remainder 5,
     * so 4; 20 goods gives 3; an empty or null list gives 1. A pageSize of zero throws
     * ArithmeticException.
     */
    public int getPageCount(int pageSize) {
        if (goods == null || goods.size() < 1) {
            return 1;
        }

        int size = goods.size();
        int pageCount = size / pageSize;
        return size % pageSize > 0 ? pageCount + 2 : pageCount + 1;
    }

    public void setGoods(List<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        // Clears the held list before refilling, so passing null or an empty list empties the
        // grid.
        this.goods.clear();

        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    public void appendGoods(List<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }

        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        // Redraws every row even though only new rows were added.
        notifyDataSetChanged();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public GoodsItemView goodsItemView;
        public int position;
        public GoodsInfo goodsInfo;
        public View container;

        public GoodsViewHolder(View itemView, boolean isViewHolder) {
            super(itemView);
            if (isViewHolder) {
                initViews(this, itemView);
            }
        }

        private void initViews(GoodsViewHolder holder, View itemView) {
            holder.goodsItemView = (GoodsItemView) itemView;
            holder.goodsItemView.setStyle(2);
            holder.goodsItemView.setImageOptions(imageOptions);
            holder.container = itemView.findViewById(R.id.v_item_result);
        }
    }
}
