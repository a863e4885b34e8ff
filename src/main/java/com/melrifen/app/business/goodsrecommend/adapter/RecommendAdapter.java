/*
 * Shows recommended goods in a RecyclerView through BaseRecyclerAdapter and fills the
 * item_goods_recommend layout by hand: top tag image, goods image, name, up to three tags, shop
 * price and a struck-through market price. The caller's single click listener is set on both the
 * whole item and its buy button. Each carries the holder as its tag, so the listener can tell
 * which view was clicked and still reach holder.goodsInfo. setGoods replaces the adapter's own
 * list and redraws everything.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 推荐商品列表 Adapter
 */
public class RecommendAdapter extends BaseRecyclerAdapter<RecommendAdapter.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    private ArrayList<GoodsInfo> goods;
    private final DisplayImageOptions imageOptions;
    private final DisplayImageOptions emptyImageOptions;

    public RecommendAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // Options for the goods image, with the small default image as placeholder.
        this.imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
        // A second set built with 0 instead of a drawable, used only for the top tag image.
        this.emptyImageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    @Override
    public int getAdapterItemCount() {
        // Stays 0 until setGoods has first created the list.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here get no view lookups, so all their view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean bindViewAsNew) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_recommend, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, true);
        view.setOnClickListener(clickListener);
        // The item view's tag holds the holder so the shared listener can reach the bound goods.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean realPosition) {
        GoodsInfo goodsInfo = null;
        // A position outside the list, or a list not yet created, is logged and the holder is left
        // as it was.
        try {
            goodsInfo = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goodsInfo == null) return;

        // Both images are loaded again on every bind, so a recycled holder drops the previous
        // goods' pictures.
        ImageLoaderUtil.getInitializedLoader().displayImage(goodsInfo.getLeftTagImg(), holder.topTagImage, emptyImageOptions);
        ImageLoaderUtil.getInitializedLoader().displayImage(goodsInfo.getGoodsImg(), holder.goodsImage, imageOptions);

        holder.goodsInfo = goodsInfo;
        holder.goodsName.setText(goodsInfo.getGoodsName());

        List<GoodsTag> tags = goodsInfo.getListsTag();
        // Only the first three tags are shown, each in its own TextView. bindGoodsTag's result
        // picks visible or invisible, and an invisible tag keeps its space, so the row layout does
        // not shift.
        ViewUtils.setVisibleOrInvisible(holder.firstTag, CommonHelper.bindGoodsTag(holder.firstTag, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrInvisible(holder.secondTag, CommonHelper.bindGoodsTag(holder.secondTag, CollectionUtil.get(tags, 1)));
        ViewUtils.setVisibleOrInvisible(holder.thirdTag, CommonHelper.bindGoodsTag(holder.thirdTag, CollectionUtil.get(tags, 2)));

        // Both prices go through the same common_price format string. Only the market price is
        // then struck through.
        holder.goodsPrice.setText(context.getString(R.string.common_price, goodsInfo.getShopPrice()));
        holder.marketPrice.setText(context.getString(R.string.common_price, goodsInfo.getMarketPrice()));
        AndroidUtil.setStrikeThrough(holder.marketPrice);

        // The buy button shares the item's listener but carries the holder as its tag too, so the
        // listener must tell the two apart by the clicked view.
        holder.buyButton.setOnClickListener(clickListener);
        holder.buyButton.setTag(holder);
    }

    public void setGoods(ArrayList<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        // The own list is cleared and refilled rather than replaced, so the caller's list is never
        // held; null or empty input leaves the adapter empty.
        this.goods.clear();
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView topTagImage;
        public ImageView goodsImage;
        public TextView goodsName;
        public TextView firstTag;
        public TextView secondTag;
        public TextView thirdTag;
        public TextView goodsPrice;
        public TextView marketPrice;
        public TextView buyButton;
        public GoodsInfo goodsInfo;

        public ViewHolder(View itemView, boolean bindView) {
            super(itemView);
            // Only bound holders look up their views; all of these ids must exist in
            // item_goods_recommend.
            if (bindView) {
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                topTagImage = (ImageView) itemView.findViewById(R.id.iv_top_tag);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                firstTag = (TextView) itemView.findViewById(R.id.tv_tag);
                secondTag = (TextView) itemView.findViewById(R.id.tv_tag2);
                thirdTag = (TextView) itemView.findViewById(R.id.tv_tag3);
                goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
                marketPrice = (TextView) itemView.findViewById(R.id.tv_market_price);
                buyButton = (TextView) itemView.findViewById(R.id.tv_to_buy);
            }
        }
    }
}
