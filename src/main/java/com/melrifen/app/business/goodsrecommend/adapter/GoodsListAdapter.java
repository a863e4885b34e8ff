/*
 * Shows goods in a RecyclerView through BaseRecyclerAdapter and lays out each item in style 2
 * through GoodsItemViewBinder. One click listener from the caller is set on every item view, and
 * the view's tag holds its ViewHolder, so the listener can reach the bound goodsInfo. The adapter
 * owns one list that setGoods replaces and addGoods appends to, and each call redraws the whole
 * list with notifyDataSetChanged. getRowCount gives the row count of a grid with a given column
 * count, plus one extra row.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * desc: 商品列表 Adapter
 */
public class GoodsListAdapter extends BaseRecyclerAdapter<GoodsListAdapter.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    private ArrayList<GoodsInfo> goods;
    private final DisplayImageOptions imageOptions;

    public GoodsListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // Built once and shared by every holder; the small default image is the placeholder shown
        // in image loads.
        this.imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    public int getAdapterItemCount() {
        // Stays 0 until setGoods or addGoods has first created the list.
        return goods == null ? 0 : goods.size();
    }

    /**
     * columnSize must be above zero. A partial last row counts as a full row, and one more row is
     * added: 7 goods in 2 columns gives 7/2+2 = 5, 6 goods gives 6/2+1 = 4, and an empty or null
     * list gives 1.
     */
    public int getRowCount(int columnSize) {
        if (goods == null || goods.size() < 1) return 1;
        int goodsSize = goods.size();
        return goodsSize % columnSize > 0 ? goodsSize / columnSize + 2 : goodsSize / columnSize + 1;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not shown. A null or empty argument clears the list.
     */
    public void setGoods(ArrayList<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        this.goods.clear();
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here are not bound, so their goodsItemView is null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean bindViewAsNew) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, true);
        view.setOnClickListener(clickListener);
        // The holder is stored as the tag so the shared click listener can find the clicked item's
        // holder and goodsInfo.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean realPosition) {
        GoodsInfo goodsInfo = null;
        // A position outside the list, or a list not yet created, is logged and the holder is left
        // unchanged.
        try {
            goodsInfo = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goodsInfo == null) return;

        holder.goodsInfo = goodsInfo;
        // Spacing is set from the adapter position.
        holder.goodsItemView.setSpaceByPosition(position);
        GoodsItemViewBinder.bindRecommendGoods(holder.goodsItemView, goodsInfo, true);
    }

    /**
     * Unlike setGoods, this keeps the current items and appends to them; null or empty input
     * leaves the list as it is but still triggers a full redraw.
     */
    public void addGoods(ArrayList<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GoodsItemView goodsItemView;
        public GoodsInfo goodsInfo;

        public ViewHolder(View itemView, boolean bindView) {
            super(itemView);
            if (bindView) {
                // With bindView true, the inflated root must be a GoodsItemView, or this cast
                // throws.
                goodsItemView = (GoodsItemView) itemView;
                goodsItemView.setStyle(2);
                goodsItemView.setImageOptions(imageOptions);
            }
        }
    }
}
