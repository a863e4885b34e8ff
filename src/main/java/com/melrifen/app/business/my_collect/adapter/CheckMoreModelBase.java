/*
 * Wires the "see more" view at the foot of the list to a click listener held by the model. A
 * subclass must supply the layout, which has to contain v_see_more.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;

/**
 * 推荐列表底部的“查看更多”
 * <p>
 * The click goes to mOnClickListener; the listener is dropped again on unbind so a recycled
 * footer keeps no callback of an old model.
 */
public abstract class CheckMoreModelBase extends EpoxyModelWithHolder<CheckMoreModelBase.CheckMoreHolder> {

    /**
     * Package-private so a subclass can assign it; null leaves the view without a click handler.
     */
    View.OnClickListener mOnClickListener;

    @Override
    public void bind(@NonNull CheckMoreHolder holder) {
        holder.seeMoreView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void unbind(@NonNull CheckMoreHolder holder) {
        holder.seeMoreView.setOnClickListener(null);
    }

    public static class CheckMoreHolder extends EpoxyHolder {
        View seeMoreView;

        @Override
        protected void bindView(@NonNull View itemView) {
            // Looked up once per holder; bind uses it without a null check, so the layout must
            // contain this id.
            seeMoreView = itemView.findViewById(R.id.v_see_more);
        }
    }
}
