/*
 * Groups a header model and a content model in one fixed layout and manages a click listener on
 * the group's root view, setting it on bind and clearing it on unbind.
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

/**
 * Puts a header model and a content model in one layout and attaches onClickListener to the view
 * from holder.getRootView().
 */
public abstract class GoodsDetailCommentWithHeaderModelBase extends AppHolderEpoxyModel {
    @Nullable View.OnClickListener onClickListener;

    public GoodsDetailCommentWithHeaderModelBase(@NonNull EpoxyModel<?> header, @NonNull EpoxyModel<?> content) {
        super(R.layout.layout_goods_detail_comment_with_header_show, header, content);
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        // Cleared before the base unbind, so the recycled root view keeps no listener from this
        // model.
        holder.getRootView().setOnClickListener(null);
        super.unbind(holder);
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder) {
        super.bind(holder);
        ViewGroup contentView = holder.getRootView();
        // Set after the base bind; a null onClickListener leaves the root without one.
        contentView.setOnClickListener(onClickListener);
    }
}
