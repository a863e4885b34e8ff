/*
 * Feeds a list of recommended goods to a pull-to-refresh recycler, forwarding the base adapter's
 * holder-creation and binding calls to public helpers. Each inflated row looks up its image, name,
 * tag, price and buy views once, in GoodsViewHolder. bindGoodsItem then fills them from the
 * GoodsInfo at the row's position. The whole row and its buy button share one click listener and
 * both carry the holder as tag, so the listener can reach the bound goods from either view.
 * setGoods replaces the adapter's own copy of the list and refreshes.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecommendAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Shows the small default image while a goods picture loads.
     */
    private final DisplayImageOptions defaultImageOptions;
    /**
     * Built with 0 in place of a drawable id and used only for the top tag image.
     */
    private final DisplayImageOptions noPlaceholderImageOptions;
    private final Context context;
    /**
     * Null until setGoods is first called; until then getAdapterItemCount reports 0.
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
        bindGoodsItem((GoodsViewHolder) holder, position, isItem);
    }

    public GoodsRecommendAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        defaultImageOptions = ImageLoaderHelper.getOptions(R.drawable.icon_default_image_small);
        noPlaceholderImageOptions = ImageLoaderHelper.getOptions(0);
    }

    public GoodsViewHolder wrapViewHolder(View itemView) {
        // With isItem false no child views are looked up, so every view field of the holder stays
        // null.
        return new GoodsViewHolder(itemView, false);
    }

    public GoodsViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean header) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_recommend, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view, true);
        view.setOnClickListener(clickListener);
        view.setTag(holder);
        return holder;
    }

    public void bindGoodsItem(GoodsViewHolder holder, int position, boolean isItem) {
        GoodsInfo goodsInfo = null;
        // A null list or an out-of-range position throws here. The exception is printed and the
        // row keeps whatever it showed before.
        try {
            goodsInfo = goodsList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goodsInfo == null) {
            return;
        }
        // Both images are loaded on every bind, because a recycled holder still shows the previous
        // row's pictures until replaced.
        ImageLoaderHelper.getLoader().displayImage(goodsInfo.getLeftTagImg(), holder.topTagImage, noPlaceholderImageOptions);
        ImageLoaderHelper.getLoader().displayImage(goodsInfo.getGoodsImg(), holder.goodsImage, defaultImageOptions);
        holder.goodsInfo = goodsInfo;
        holder.nameText.setText(goodsInfo.getGoodsName());

        // Only tags at index 0, 1 and 2 are shown, and any later ones are ignored. Each slot's
        // visibility comes from the result of bindGoodsTag and is set again on every bind. This
        // means a recycled row never keeps a tag from the goods it showed before.
        List<GoodsTag> tags = goodsInfo.getListsTag();
        boolean visible = JXSGUtil.bindGoodsTag(holder.tagText1, CollectionUtils.getItem(tags,0));
        ViewUtils.setVisibleOrInvisible(holder.tagText1, visible);

        visible = JXSGUtil.bindGoodsTag(holder.tagText2, CollectionUtils.getItem(tags,1));
        ViewUtils.setVisibleOrInvisible(holder.tagText2, visible);

        visible = JXSGUtil.bindGoodsTag(holder.tagText3, CollectionUtils.getItem(tags,2));
        ViewUtils.setVisibleOrInvisible(holder.tagText3, visible);

        // Both prices use the same common_price format string; the market price is then struck
        // through.
        holder.priceText.setText(context.getString(R.string.common_price, goodsInfo.getShopPrice()));
        holder.marketPriceText.setText(context.getString(R.string.common_price, goodsInfo.getMarketPrice()));
        AndroidUtils.setStrikeThrough(holder.marketPriceText);
        // The button uses the same listener as the row and also carries the holder as tag. A click
        // on either reaches this goodsInfo, and the listener can tell the two apart by the clicked
        // view.
        holder.buyButton.setOnClickListener(clickListener);
        holder.buyButton.setTag(holder);
    }

    @Override
    public int getAdapterItemCount() {
        return null == goodsList ? 0 : goodsList.size();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView topTagImage;
        public ImageView goodsImage;
        public TextView nameText;
        //标签1,2,3
        public TextView tagText1;
        public TextView tagText2;
        public TextView tagText3;
        public TextView priceText;
        public TextView marketPriceText;
        public TextView buyButton;
        public GoodsInfo goodsInfo;

        /**
         * Child views are looked up once here, not on each bind.
         */
        public GoodsViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                topTagImage = (ImageView) itemView.findViewById(R.id.iv_top_tag);
                nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                tagText1 = (TextView) itemView.findViewById(R.id.tv_tag);
                tagText2 = (TextView) itemView.findViewById(R.id.tv_tag2);
                tagText3 = (TextView) itemView.findViewById(R.id.tv_tag3);
                priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);
                buyButton = (TextView) itemView.findViewById(R.id.tv_to_buy);
            }
        }
    }

    public void setGoods(ArrayList<GoodsInfo> goodsList) {
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<GoodsInfo>();
        }
        // Clearing before copying means a null or empty argument empties the list. The caller's
        // elements are copied in, so the caller's list object itself is not kept.
        this.goodsList.clear();

        if (goodsList != null && goodsList.size() > 0) {
            this.goodsList.addAll(goodsList);
        }
        notifyDataSetChanged();
    }
}
