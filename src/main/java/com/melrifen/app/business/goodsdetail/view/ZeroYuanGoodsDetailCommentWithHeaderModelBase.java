/*
 * Groups a header model and a content model in its own layout. On bind it attaches a click
 * listener to the group root, and also a touch callback when that root is an
 * InterceptTouchDelegateLinearLayout; unbind clears both.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.AppHolderEpoxyModel;

public abstract class ZeroYuanGoodsDetailCommentWithHeaderModelBase extends AppHolderEpoxyModel {
    @Nullable View.OnClickListener onClickListener;
    /**
     * Applied only when the root view is an InterceptTouchDelegateLinearLayout; with any other
     * root, it is ignored.
     */
    @Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback;

    public ZeroYuanGoodsDetailCommentWithHeaderModelBase(@NonNull EpoxyModel<?> header, @NonNull EpoxyModel<?> content) {
        super(R.layout.layout_zero_yuan_goods_detail_comment_with_header_show, header, content);
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        final ViewGroup content = holder.getRootView();
        // Both are cleared before the base unbind, so the recycled root keeps nothing from this
        // model.
        content.setOnClickListener(null);
        if (content instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) content).setTouchCallback(null);
        }
        super.unbind(holder);
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder) {
        super.bind(holder);
        final ViewGroup content = holder.getRootView();
        // Set after the base bind; null values leave the root with no listener or callback.
        content.setOnClickListener(onClickListener);
        if (content instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) content).setTouchCallback(touchCallback);
        }
    }
}
