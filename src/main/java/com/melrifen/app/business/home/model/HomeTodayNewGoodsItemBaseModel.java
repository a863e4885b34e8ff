/*
 * Base model for one cell in the home "today new goods" strip, which renders either a product card
 * (type 1) or a "more" tile (type 2) from the same fields. type picks both the layout and the bind
 * and unbind branch that runs. Any other value binds and unbinds nothing but still inflates the
 * "more" layout. Both branches send clicks to the shared onClickListener and leave data on the
 * holder and on view tags for that listener to read.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class HomeTodayNewGoodsItemBaseModel extends EpoxyModelWithHolder<HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> {
    @Nullable
    GoodsItemInfo info;

    String linkUrl;

    String goodsCount;

    /**
     * 1 selects the product card and 2 the "more" tile.
     */
    int type;

    /**
     * Index of the cell in the strip. Only the value 0 matters to layout: it gives the first card
     * a wider left margin.
     */
    int position;

    View.OnClickListener onClickListener;

    DisplayImageOptions imageOptions;

    public static class GoodsViewHolder extends EpoxyHolder {
        public View detailView;
        public ImageView image;
        public TextView name;
        public TextView price;

        public View moreView;
        public TextView moreText;

        /**
         * Copies of the model's data stored on the holder, so code that receives the holder as a
         * view tag can reach the item and its link.
         */
        public GoodsItemInfo info;
        public String linkUrl;

        @Override
        protected void bindView(View itemView) {
            detailView = itemView.findViewById(R.id.v_today_new_goods_item_detail);
            image = itemView.findViewById(R.id.iv_goods_image);
            name = itemView.findViewById(R.id.tv_goods_name);
            price = itemView.findViewById(R.id.tv_goods_price);

            moreView = itemView.findViewById(R.id.v_today_new_goods_more);
            moreText = itemView.findViewById(R.id.v_more_1);
        }
    }

    private void bindGoods(GoodsViewHolder holder) {
        // A product cell without info binds nothing, so its views keep their previous content.
        if(info == null || holder == null) {
            return;
        }
        holder.info = info;
        holder.linkUrl = linkUrl;
        holder.detailView.setTag(info);
        // The cast assumes the item sits directly in a RecyclerView. Cards are 126 dp wide;
        // position 0 gets a 20 dp left margin and every other position gets 10 dp.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.detailView.getLayoutParams();
        if(params != null) {
            params.width= AndroidUtil.dpToPxSystem(126f);
            params.leftMargin = AndroidUtil.dpToPxSystem(position == 0 ? 20f : 10f);
            holder.detailView.setLayoutParams(params);
        }
        // 加载商品图片
        ImageLoaderUtil.getInitializedLoader().displayImage(info.getGoodsImg(), holder.image, imageOptions);
        // 价格
        holder.price.setText(ResourceUtil.getFormattedString(R.string.order_tip555, info.getShopPrice()));
        // 名称
        holder.name.setText(info.getGoodsName());
        // 点击事件
        holder.detailView.setOnClickListener(onClickListener);
        // This replaces the info tag set above, so the detail view's tag ends up being the holder
        // itself.
        holder.detailView.setTag(holder);
    }

    private void bindMore(GoodsViewHolder holder) {
        holder.moreView.setTag(linkUrl);
        holder.linkUrl = linkUrl;
        holder.moreText.setText(AppTextCreator.createPlusSpan(AppGlobal.getApplication(), goodsCount, 20));
        holder.moreView.setOnClickListener(onClickListener);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.moreView.getLayoutParams();
        if(params != null) {
            // A count such as "12" parses above zero and gives a 10 dp margin; "0" gives 20 dp.
            params.leftMargin = AndroidUtil.dpToPxSystem(ParseUtil.parseFloat(goodsCount, 0f) > 0 ? 10f : 20f);
            holder.moreView.setLayoutParams(params);
        }
    }

    @Override
    public void unbind(GoodsViewHolder holder) {
        // Clears only what the matching bind branch set, so a recycled holder carries no stale
        // listener, tag or image.
        if(type == 1) {
            if(holder.detailView != null) {
                holder.detailView.setOnClickListener(null);
                holder.detailView.setTag(null);
            }
            if(holder.image != null) {
                holder.image.setImageDrawable(null);
            }
            holder.info = null;
            holder.linkUrl = null;
        } else if(type == 2) {
            if(holder.moreView != null) {
                holder.moreView.setOnClickListener(null);
                holder.moreView.setTag(null);
            }
            holder.linkUrl = null;
        }
    }

    @Override
    public void bind(GoodsViewHolder holder) {
        if(type == 1) {
            // 商品项
            bindGoods(holder);
        } else if(type == 2) {
            // 查看更多
            bindMore(holder);
        }
    }

    @Override
    protected int getDefaultLayout() {
        // Any type other than 1, including the default 0, inflates the "more" layout.
        return type == 1 ? R.layout.item_home_today_new_goods : R.layout.item_home_today_new_goods_more;
    }
}
