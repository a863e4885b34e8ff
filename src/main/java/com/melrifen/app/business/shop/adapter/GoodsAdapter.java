/*
 * Feeds product entries to a RecyclerView through the refresh library's BaseRecyclerAdapter,
 * drawing each one with the grid result layout and filling it through GoodsItemViewBinder.
 * setGoods clears and refills the held list, and addGoods appends later pages to it; both then
 * refresh the whole list. Every row shares one click listener and one RGB565 image option set.
 * Each row's content view is tagged with its ViewHolder, so the listener can read the bound
 * GoodsInfo and position.
 */
package com.melrifen.app.business.shop.adapter;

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
import com.melrifen.app.model.shop.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter<GoodsAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * Held by reference, so setGoods and addGoods also change the caller's list when it was passed
     * to the constructor.
     */
    private List<GoodsInfo> goods;
    /**
     * Built once and handed to every item view, giving RGB565 decoding with the big default
     * placeholder.
     */
    private final DisplayImageOptions imageOptions;

    public GoodsAdapter(Context context, View.OnClickListener clickListener, List<GoodsInfo> goods) {
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
        this.clickListener = clickListener;
        imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    }

    @Override
    public int getAdapterItemCount() {
        return goods != null ? goods.size() : 0;
    }

    /**
     * Returns full rows, plus one for a partial row, plus one more. For example, 10 goods in 3
     * columns gives 10 % 3 = 1, so 3 + 1 + 1 = 5, while 9 goods gives 3 + 1 = 4. A null or empty
     * list gives 1, and a column of 0 throws on the division.
     */
    public int getRowCount(int column) {
        // 每行可以放 column 个商品
        if (goods != null && goods.size() >= 1) {
            int size = goods.size();
            if (size % column > 0) {
                return size / column + 1 + 1;
            }

            return size / column + 1;
        }
        return 1;
    }

    public void setGoods(List<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        // Clearing before adding makes this a full replace, and a null or empty argument leaves
        // the list empty.
        this.goods.clear();
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        // Holders made here skip bindViews, so their goodsView and contentView stay null.
        return new ViewHolder(itemView, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        View contentView = inflater.inflate(R.layout.item_search_result_grid, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(contentView, true);
        // One listener serves all rows, and the tag set next tells it which holder was clicked.
        viewHolder.contentView.setOnClickListener(clickListener);
        viewHolder.contentView.setTag(viewHolder);
        contentView.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        GoodsInfo info = null;
        try {
            // A bad position or a null list is caught and logged, and the row is then left
            // unbound.
            info = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }

        // Stored so the click listener can read the adapter position and the item from the tagged
        // holder.
        holder.position = position;
        holder.info = info;

        holder.goodsView.setStyle(2);
        // The spacing is chosen per position, so it is set on every bind rather than once in
        // bindViews.
        holder.goodsView.setSpaceByPosition(position);

        GoodsItemViewBinder.bindGoodsInfo(holder.goodsView, info);
    }

    /**
     * Appends without clearing, for loading further pages; null or empty input only triggers the
     * refresh.
     */
    public void addGoods(List<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GoodsInfo info;
        public int position;
        public GoodsItemView goodsView;
        public View contentView;

        public ViewHolder(View itemView, boolean fromInflate) {
            super(itemView);
            // Only inflated rows have the grid item layout, so the view lookups run only for them.
            if (fromInflate) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(ViewHolder holder, View contentView) {
            // The inflated layout's root is itself a GoodsItemView, so the root is cast directly.
            holder.goodsView = (GoodsItemView) contentView;
            holder.goodsView.setStyle(2);

            holder.goodsView.setImageOptions(imageOptions);

            holder.contentView = contentView.findViewById(R.id.v_item_result);
        }
    }
}
