/*
 * Base Epoxy group model for a benefit section: a fixed section layout with a title, an optional
 * top spacer and, when the root is an InterceptTouchDelegateLinearLayout, a touch callback. Each
 * bind overload runs the base group bind and then refreshes the title and spacer. The full bind
 * attaches the callback and unbind clears it. The section always takes the full row of a grid.
 */
package com.melrifen.app.business.openshop.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;
import com.melrifen.app.common.view.AppHolderEpoxyModel;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public abstract class GiftGoodsDetailBenefitSectionBaseModel extends AppHolderEpoxyModel {
    
    @Nullable
    CharSequence title;
    
    /**
     * True shows the top spacer; false sets it to gone.
     */
    boolean showTopSpace;
    
    @Nullable
    InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback;

    public GiftGoodsDetailBenefitSectionBaseModel(@NonNull EpoxyModel<?> controllerProvider) {
        super(R.layout.layout_gift_goods_detail_benefit_section, controllerProvider);
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        // The root is read before super.unbind so the callback can be cleared on that same view
        // afterwards, which keeps the old callback off a recycled view.
        ViewGroup view = holder.getRootView();
        super.unbind(holder);
        if (view instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout)view).setTouchCallback(null);
        }
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder, @NonNull List<Object> payloads) {
        super.bind(holder, payloads);
        bindTitle(holder.getRootView());
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder, @NonNull EpoxyModel<?> previouslyBoundModel) {
        super.bind(holder, previouslyBoundModel);
        bindTitle(holder.getRootView());
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder) {
        ViewGroup view = holder.getRootView();
        // The callback is set on the root before the children bind.
        if (view instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout)view).setTouchCallback(touchCallback);
        }
        super.bind(holder);
        bindTitle(view);
    }

    private void bindTitle(@NonNull ViewGroup view) {
        // Both views are looked up on each bind; the section layout must contain tv_benefit_title,
        // or setText fails on a null view.
        TextView textView = view.findViewById(R.id.tv_benefit_title);
        textView.setText(title);
        ViewUtils.setVisibleOrGone(view.findViewById(R.id.v_top_space), showTopSpace);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returns the whole span count, for example 4 in a four-column grid, so the section fills
        // its own row.
        return totalSpanCount;
    }
}
