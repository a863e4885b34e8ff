/*
 * Epoxy model base for a full-width row whose root view is a VerticalBannerView. bind attaches the
 * given PayTipBannerAdapter and auto-scrolls only when the adapter has more than one item. unbind
 * stops the scrolling.
 */
package com.melrifen.app.business.order_detail.model;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.groupshopping.view.VerticalBannerView;
import com.melrifen.app.business.order_detail.adpater.PayTipBannerAdapter;

public abstract class PayZeroGoodsTipBaseModel extends EpoxyModelWithHolder<PayZeroGoodsTipBaseModel.PayZeroGoodsTipHolder> {

    @Nullable
    PayTipBannerAdapter adapter;

    public void unbind(PayZeroGoodsTipHolder holder) {
        // Stops the scroll that bind started, so a recycled banner does not keep scrolling after
        // this model lets it go.
        if (holder.bannerView != null) {
            holder.bannerView.stopAutoScroll();
        }
    }

    @Override
    public void bind(PayZeroGoodsTipHolder holder) {
        // With no adapter, nothing is set, so the banner keeps its previous adapter.
        if (holder.bannerView != null && adapter != null) {
            holder.bannerView.setAdapter(adapter);
            // Only scroll when there is more than one tip to show
            if (adapter.getDataSize() > 1) {
                holder.bannerView.startAutoScroll();
            } else {
                // An explicit stop covers a reused banner that was scrolling for an earlier model.
                // For example, getDataSize() of 1 or 0 leaves the banner still.
                holder.bannerView.stopAutoScroll();
            }
        }
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_order_pay_zero_goods_tip;
    }

    // Always spans the full width
    @Override
    public int getSpanSize(int widthSpecCount, int position, int totalSpanCount) {
        return widthSpecCount;
    }

    public static class PayZeroGoodsTipHolder extends EpoxyHolder {

        public VerticalBannerView bannerView;

        @Override
        protected void bindView(View itemView) {
            // The layout's root view must be a VerticalBannerView, because this cast throws
            // ClassCastException otherwise.
            bannerView = (VerticalBannerView) itemView;
        }
    }
}
