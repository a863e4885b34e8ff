/*
 * Feeds a grid of goods cells to a pull-to-refresh recycler. Its base adapter calls getViewHolder,
 * onCreateViewHolder and onBindViewHolder, and each of these is forwarded to a public helper here.
 * Cells are inflated as GoodsItemView items that share one click listener and carry their holder
 * as tag. Binding copies a GoodsInfo into both the holder and the view. The adapter keeps its own
 * list, which setGoods replaces, appendGoods extends, and getRowCount turns into a row count.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsGridAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Built once with the small default image and shared by every cell's item view.
     */
    private final DisplayImageOptions imageOptions;
    private final Context context;
    /**
     * Stays null until setGoods or appendGoods first runs. The adapter then owns this copy, so
     * later changes to a caller's list do not reach it.
     */
    private ArrayList<GoodsInfo> goodsList;
    private final View.OnClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return wrapViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean header) {
        return inflateViewHolder(parent, viewType, header);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindGoodsItem((GridViewHolder) holder, position, isItem);
    }

    public GoodsGridAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = ImageLoaderHelper.getOptions(R.drawable.icon_default_image_small);
    }

    /**
     * Wraps a view that the base adapter supplies itself. With isItem false, the holder's
     * goodsItemView stays null.
     */
    public GridViewHolder wrapViewHolder(View itemView) {
        return new GridViewHolder(itemView, false);
    }

    public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean header) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_grid, parent, false);
        GridViewHolder holder = new GridViewHolder(view, true);
        // The tag lets the shared click listener get the holder, and its goodsInfo, back from the
        // clicked view.
        view.setOnClickListener(clickListener);
        view.setTag(holder);
        return holder;
    }

    public void bindGoodsItem(GridViewHolder holder, int position, boolean isItem) {
        GoodsInfo goodsInfo = null;
        // A null list or an out-of-range position throws here. The exception is printed and the
        // holder is left unbound.
        try {
            goodsInfo = goodsList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goodsInfo == null) {
            return;
        }
        // Kept on the holder so click handling can read the goods shown in this cell.
        holder.goodsInfo = goodsInfo;
        holder.goodsItemView.setSpaceByPosition(position);
        GoodsItemViewBinder.bindRecommendGoods(holder.goodsItemView, goodsInfo, true);
    }

    @Override
    public int getAdapterItemCount() {
        return null == goodsList ? 0 : goodsList.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public GoodsInfo goodsInfo;
        public GoodsItemView goodsItemView;

        public GridViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                goodsItemView = (GoodsItemView) itemView;
                goodsItemView.setStyle(2);
                goodsItemView.setImageOptions(imageOptions);
            }
        }
    }

    /**
     * Returns the rows needed for the goods, rounded up, plus one; with no goods it returns 1. For
     * example, with columnCount 2, 7 goods give 7/2 = 3 with remainder 1, so 3 + 2 = 5, while 6
     * goods give 3 + 1 = 4.
     */
    public int getRowCount(int columnCount) {
        if (goodsList == null || goodsList.size() < 1) {
            return 1;
        }

        int size = goodsList.size();
        if (size % columnCount > 0) {
            return size / columnCount + 2;
        } else {
            return size / columnCount + 1;
        }
    }

    public void setGoods(ArrayList<GoodsInfo> goodsList) {
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<GoodsInfo>();
        }
        // Clearing before adding makes this a replacement, unlike appendGoods. A null or empty
        // argument leaves the grid empty.
        this.goodsList.clear();

        if (goodsList != null && goodsList.size() > 0) {
            this.goodsList.addAll(goodsList);
        }
        notifyDataSetChanged();
    }

    public void appendGoods(ArrayList<GoodsInfo> goodsList) {
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<GoodsInfo>();
        }

        if (goodsList != null && goodsList.size() > 0) {
            this.goodsList.addAll(goodsList);
        }
        // Existing goods are kept and the new ones go after them, so positions already shown stay
        // the same.
        notifyDataSetChanged();
    }
}
