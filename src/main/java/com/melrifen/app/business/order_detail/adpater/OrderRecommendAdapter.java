/*
 * Shows recommended goods as grid cells in a RecyclerView, each cell a GoodsItemView filled by
 * GoodsItemViewBinder. Image options and the click listener are set once when a holder is created,
 * and each bind updates the holder's item, position and spacing. The holder is the view's tag, so
 * the shared click listener can read which goods were tapped. setGoodsList swaps the data and
 * redraws every cell.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderRecommendAdapter extends RecyclerView.Adapter<OrderRecommendAdapter.ViewHolder> {
    private List<GoodsItemInfo> goods;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions imageOptions;
    @NonNull
    private LayoutInflater layoutInflater;

    public OrderRecommendAdapter(Context context, List<GoodsItemInfo> goods,
                                 View.OnClickListener clickListener) {

        this.goods = goods;
        this.clickListener = clickListener;

        // Created once and given to every new holder, so all cells share the same placeholder and
        // fade-in settings.
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (goods == null || goods.isEmpty()) return;

        GoodsItemInfo infoDetail = null;

        // An out-of-range position is swallowed here, and the bind then ends below without
        // touching the view.
        try {
            infoDetail = goods.get(position);
        } catch (Exception e) {
        }

        if (infoDetail == null) return;

        holder.position = position;
        holder.goodsInfo = infoDetail;

        // The tag points to this holder, whose goodsInfo and position were just updated for the
        // click listener to read.
        holder.goodsItemView.setTag(holder);
        // Spacing depends on position, so it is set again on every bind for recycled views.
        holder.goodsItemView.setSpaceByPosition(position);

        GoodsItemViewBinder.bindGoodsItemInfo(holder.goodsItemView, infoDetail);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Inflated against the parent without attaching, so layout params come from the
        // RecyclerView while it adds the view itself.
        View view = layoutInflater.inflate(R.layout.item_search_result_grid, parent, false);

        ViewHolder holder = new ViewHolder(view);

        holder.goodsItemView.setImageOptions(imageOptions);
        holder.goodsItemView.setOnClickListener(clickListener);

        return holder;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public GoodsItemView goodsItemView;
        public GoodsItemInfo goodsInfo;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);

            goodsItemView = (GoodsItemView) itemView.findViewById(R.id.v_item_result);
            goodsItemView.setStyle(2);

            ImageView goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            TextView priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            TextView marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);
            TextView tagText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setGoodsList(List<GoodsItemInfo> goodsList) {
        if (goods == null) {
            goods = new ArrayList<>();
        }

        // If the caller passes this adapter's own list, clear() below would empty it before
        // addAll, so a copy is taken first.
        if (goodsList == goods) {
            goodsList = new ArrayList<>(goodsList);
        }

        goods.clear();

        if (goodsList != null && goodsList.size() > 0) {
            goods.addAll(goodsList);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes whenever items ahead of it are added or
        // removed.
        return position;
    }
}
