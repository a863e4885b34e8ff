/*
 * Abstract base for the order list's header models. It holds the hasRecommendData flag, makes the
 * row full width, and on bind shows or hides the holder's recommendation header by that flag.
 */
package com.melrifen.app.business.order.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.base.util.ViewUtils;

public abstract class OrderListHeaderModel extends EpoxyModelWithHolder<OrderListHeaderModel.RecommendHeaderHolder> {

    /**
     * Package-private so the subclass setter, equals and hashCode can use it directly; defaults to
     * false, which hides the header.
     */
    boolean hasRecommendData;

    @Override
    public int getSpanSize(int spanCount, int position, int spanSize) {
        return spanCount;
    }

    @Override
    public void bind(@NonNull OrderListHeaderModel.RecommendHeaderHolder holder) {
        ViewUtils.setVisibleOrGone(holder.recommendHeader, hasRecommendData);
    }

    public static class RecommendHeaderHolder extends BaseViewHolder {
        public View recommendHeader;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            // Runs after super.bindView and looks up the view that bind toggles.
            recommendHeader = view.findViewById(R.id.v_recommend_header);
        }
    }
}
