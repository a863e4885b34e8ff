/*
 * Binds GoodsItemInfo entries to a grid whose inflated root is a GoodsItemView, filled by
 * GoodsItemViewBinder. The row itself takes the click listener and carries a ViewHolder tag. Each
 * bind writes the current goods into that holder, so a listener that reads the tag gets the goods
 * now shown.
 */
package com.melrifen.app.business.brand_street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.model.home.GoodsItemInfo;

import java.util.List;

/**
 * 推荐商品格子适配器: each goods as a GoodsItemView; a tap on v_item_result reaches the click
 * listener with the row's ViewHolder as the view's tag.
 */
public class RecommendGoodsAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Replaced wholesale by setData; null counts as zero rows in getCount.
     */
    private List<GoodsItemInfo> goods;

    public RecommendGoodsAdapter(Context context, View.OnClickListener clickListener, List<GoodsItemInfo> goods) {
        this.context = context;
        this.clickListener = clickListener;
        this.goods = goods;
    }

    public void setData(List<GoodsItemInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsItemInfo getItem(int position) {
        // Expects a non-null list and an in-range position, as getView guarantees through
        // getCount.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_search_result_grid, parent, false);
            holder = new ViewHolder();
            // The layout's root view must be a GoodsItemView, or this cast throws
            // ClassCastException.
            holder.goodsView = (GoodsItemView) row;
            // Set once at creation; a recycled row keeps the listener and tag, and only goodsInfo
            // changes below.
            row.setOnClickListener(clickListener);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Kept in the holder so a tap on a recycled row reports the goods bound last.
        holder.goodsInfo = getItem(position);
        GoodsItemViewBinder.bindGoodsItemInfo(holder.goodsView, holder.goodsInfo);
        return row;
    }

    /**
     * Public so the click listener can cast the row's tag and read goodsInfo.
     */
    public class ViewHolder {
        public GoodsItemView goodsView;
        public GoodsItemInfo goodsInfo;
    }
}
