package com.melrifen.app.business.search.view;

import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.GridSpacingDividerModel;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Grid cell for one goods item, drawn by a GoodsItemView.
 */
public abstract class GoodsEpoxyModel extends GridSpacingDividerModel<GoodsEpoxyModel.GoodsViewHolder> {

    @Nullable
    String goodsId;
    @Nullable
    String imageUrl;
    @Nullable
    String goodsName;
    @Nullable
    String shopPrice;
    @Nullable
    String marketPrice;
    @Nullable
    String salesNumber;
    @Nullable
    String leftTopTag;
    @Nullable
    List<GoodsTag> tags;
    @Nullable
    String badgeText;
    DisplayImageOptions imageOptions;
    View.OnClickListener clickListener;
    /** Corner radius of the cell outline in px; negative means the default 3dp. */
    int cornerRadius = -1;

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Each item takes half the row, so two per row: 4 spans give 2 each. An odd total such as
        // 5 gives 2, leaving one span empty.
        return totalSpanCount / 2;
    }

    @Override
    public void bind(@NonNull GoodsViewHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.goodsView.setOutlineProvider(new RoundOutlineProvider(cornerRadius >= 0 ? cornerRadius : AndroidUtil.dpToPxSystem(3f)));
            holder.goodsView.setClipToOutline(true);
        }

        holder.goodsView.setGoodsName(goodsName);
        holder.goodsView.setImageUrl(imageUrl);
        holder.goodsView.setImageOptions(imageOptions);
        holder.goodsView.setShopPrice(shopPrice);
        holder.goodsView.setMarketPrice(marketPrice);
        holder.goodsView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        holder.goodsView.setLeftTopTag(leftTopTag);
        holder.goodsView.setTags(tags);
        holder.goodsView.setSalesNumber(salesNumber);
        holder.goodsView.setOnClickListener(clickListener);
        holder.goodsView.refreshSalesNumber();
    }

    /**
     * Undoes what bind() set up: the outline goes back to the background and clipping is turned off.
     * The click listener is removed so a reused view does not keep this item's listener.
     */
    public void unbind(@NonNull GoodsViewHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.goodsView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            holder.goodsView.setClipToOutline(false);
        }

        holder.goodsView.setOnClickListener(null);
    }

    public static class GoodsViewHolder extends EpoxyHolder {
        public GoodsItemView goodsView;

        @Override
        protected void bindView(@NonNull View itemView) {
            goodsView = (GoodsItemView) itemView;
            // Style 2 is applied once, when the holder is created, not on every call to bind().
            goodsView.setStyle(2);
        }
    }
}
