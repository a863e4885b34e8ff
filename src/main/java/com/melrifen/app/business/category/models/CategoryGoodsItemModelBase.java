/*
 * Binds one goods entry. The holder takes its item view as a GoodsItemView, sets its style once
 * and finds the v_item_result child. bindGoods copies info to the holder, puts the click listener
 * and a holder tag on that child, and hands the image options and info to GoodsItemBinder.
 * unbindGoods removes the listener and tag.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.o;
import com.airbnb.epoxy.s;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class CategoryGoodsItemModelBase extends s {

    public static class CategoryGoodsHolder extends BaseViewHolder {
        GoodsItemView goodsView;
        View resultView;

        public CategoryGoodsListData.GoodsInfo info;

        @Override
        protected void a(View itemView) {
            super.a(itemView);
            // The item view itself must be a GoodsItemView or this cast throws ClassCastException.
            // setStyle runs once per holder, not on every bind.
            goodsView = (GoodsItemView) itemView;
            goodsView.setStyle(1);
            resultView = itemView.findViewById(R.id.v_item_result);
        }
    }

    @Nullable
    CategoryGoodsListData.GoodsInfo info;

    DisplayImageOptions imageOptions;

    View.OnClickListener clickListener;

    @Override
    public void a(@NonNull Object holder) {
        unbindGoods((CategoryGoodsHolder) holder);
    }

    @Override
    public void b(@NonNull Object holder) {
        bindGoods((CategoryGoodsHolder) holder);
    }

    @Override
    public void c(@NonNull o holder) {
        unbindGoods((CategoryGoodsHolder) holder);
    }

    @Override
    public void d(@NonNull o holder) {
        bindGoods((CategoryGoodsHolder) holder);
    }

    public void bindGoods(@NonNull final CategoryGoodsHolder holder) {
        // With no info nothing changes, so the holder keeps the info, listener and tag from any
        // earlier bind.
        if (info == null) {
            return;
        }
        holder.info = info;

        // Listener and tag go on resultView rather than the whole item, so a listener receiving
        // that view reaches holder.info through getTag.
        holder.resultView.setOnClickListener(clickListener);
        holder.resultView.setTag(holder);

        GoodsItemView goodsView = holder.goodsView;
        // The options are handed to the view before the binder fills it from info.
        goodsView.setImageOptions(imageOptions);
        GoodsItemBinder.bindCategoryGoods(goodsView, info);
    }

    public void unbindGoods(@NonNull final CategoryGoodsHolder holder) {
        // The null check lets unbinding pass for a holder whose view had no v_item_result.
        if (holder.resultView != null) {
            holder.resultView.setOnClickListener(null);
            holder.resultView.setTag(null);
        }
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        // Returns totalSpanCount whatever the position or itemCount, e.g. 3 in gives 3 out.
        return totalSpanCount;
    }
}
