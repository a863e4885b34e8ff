/*
 * Supplies the section layout and the three child models to AppHolderEpoxyModel, and installs the
 * touch callback on the group's root view around the parent's binding. bind sets the callback
 * before the children are bound, and unbind clears it after they are unbound. A root of any other
 * type simply gets no callback.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.view.AppHolderEpoxyModel;

public abstract class GoodsDetailShopRecommendSectionModelBase extends AppHolderEpoxyModel {

    /**
     * Set through the touchCallback setter, and may be null.
     */
    @Nullable
    InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback;

    public GoodsDetailShopRecommendSectionModelBase(@NonNull com.airbnb.epoxy.EpoxyModel<?> titleModel, @NonNull com.airbnb.epoxy.EpoxyModel<?> bigImageModel, @NonNull com.airbnb.epoxy.EpoxyModel<?> goodsListModel) {
        super(R.layout.layout_goods_detail_shop_recommend_section, titleModel, bigImageModel, goodsListModel);
    }

    @Override
    public void unbind(@NonNull com.airbnb.epoxy.ModelGroupHolder holder) {
        // The root view is read before the parent unbinds, and its callback is cleared afterwards.
        ViewGroup container = holder.getRootView();
        super.unbind(holder);
        if (container instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) container).setTouchCallback(null);
        }
    }

    @Override
    public void bind(@NonNull com.airbnb.epoxy.ModelGroupHolder holder) {
        // The callback is installed before super.bind, so it is already in place when the child
        // models bind.
        ViewGroup container = holder.getRootView();
        if (container instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) container).setTouchCallback(touchCallback);
        }
        super.bind(holder);
    }
}
