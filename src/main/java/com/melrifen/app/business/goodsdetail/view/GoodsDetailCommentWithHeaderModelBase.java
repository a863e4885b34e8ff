package com.melrifen.app.business.goodsdetail.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.f0;
import com.airbnb.epoxy.q;
import com.melrifen.app.R;
import com.melrifen.app.common.view.AppHolderEpoxyModel;

/**
 * Puts a header model and a content model in one layout and attaches onClickListener to the view
 * from holder.a().
 */
public abstract class GoodsDetailCommentWithHeaderModelBase extends AppHolderEpoxyModel {
    @Nullable View.OnClickListener onClickListener;

    public GoodsDetailCommentWithHeaderModelBase(@NonNull q<?> header, @NonNull q<?> content) {
        super(R.layout.layout_goods_detail_comment_with_header_show, header, content);
    }

    /**
     * The listener is cleared before the superclass unbind, so a reused view keeps no listener
     * from this model.
     */
    @Override
    public void e(@NonNull f0 holder) {
        holder.a().setOnClickListener(null);
        super.e(holder);
    }

    /**
     * The superclass bind runs first. A null listener removes any earlier one.
     */
    @Override
    public void a(@NonNull f0 holder) {
        super.a(holder);
        ViewGroup contentView = holder.a();
        contentView.setOnClickListener(onClickListener);
    }
}
