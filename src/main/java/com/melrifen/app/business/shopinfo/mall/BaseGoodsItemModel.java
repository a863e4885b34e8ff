/*
 * Binds one goods entry of the mall list onto a recycled row holder. bind copies the goods and its
 * position into the holder, tags the row and both buttons with that holder, hooks one shared click
 * listener to all three, then fills the image, name and price. unbind detaches the listeners and
 * the goods so a recycled row keeps no stale click target. The holder looks up its views once in
 * bindView and reuses them across binds.
 */
package com.melrifen.app.business.shopinfo.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.mall.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One goods row of the mall. The row and its set-top and remove buttons carry the holder as their
 * tag, so the click listener can tell which goods was tapped.
 */
public abstract class BaseGoodsItemModel extends EpoxyModelWithHolder<BaseGoodsItemModel.GoodsItemHolder> {
    /**
     * When null, bind stops after wiring tags and listeners, so the image and texts keep whatever
     * the recycled row showed last.
     */
    @Nullable
    GoodsInfo goodsInfo;
    int position;
    @Nullable
    View.OnClickListener clickListener;
    @Nullable
    DisplayImageOptions imageOptions;

    @Override
    public void bind(@NonNull GoodsItemHolder holder) {
        super.bind(holder);
        holder.goodsInfo = goodsInfo;
        holder.position = position;
        // Tags and listeners are set before the null check, so a tap on a row with no goods still
        // reaches the listener with a holder whose goodsInfo is null.
        holder.view.setTag(holder);
        holder.setTopView.setTag(holder);
        holder.obtainedView.setTag(holder);
        holder.view.setOnClickListener(clickListener);
        holder.setTopView.setOnClickListener(clickListener);
        holder.obtainedView.setOnClickListener(clickListener);
        if (goodsInfo == null) {
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(goodsInfo.getGoodsImg(), holder.imageView, imageOptions);
        holder.nameView.setText(goodsInfo.getGoodsName());
        holder.priceView.setText(holder.view.getContext().getString(R.string.search_result_price, goodsInfo.getGoodsPrice()));
        // The goods already on top has nothing to move.
        holder.setTopView.setVisibility(goodsInfo.isTop() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbind(@NonNull GoodsItemHolder holder) {
        super.unbind(holder);
        holder.view.setOnClickListener(null);
        holder.setTopView.setOnClickListener(null);
        holder.obtainedView.setOnClickListener(null);
        // Cleared so a recycled holder tagged on its views no longer points at goods from its
        // previous bind.
        holder.goodsInfo = null;
    }

    public static class GoodsItemHolder extends BaseViewHolder {
        public GoodsInfo goodsInfo;
        public int position;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView setTopView;
        TextView obtainedView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
            setTopView = (TextView) itemView.findViewById(R.id.tv_set_top);
            obtainedView = (TextView) itemView.findViewById(R.id.tv_obtained);
        }
    }
}
