/*
 * Binds one LeaderInfo to a LeaderItemView held by LeaderItemHolder and, when the row is recycled,
 * detaches the contact listener from that view. LeaderItemModel's setters write the fields, and
 * only bind reads them.
 */
package com.melrifen.app.business.mybranch.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.bean.LeaderInfo;

/**
 * Row for one leader. The holder'EpoxyModelWithHolder root view must be a LeaderItemView.
 */
public abstract class LeaderItemModelBase extends EpoxyModelWithHolder<LeaderItemModelBase.LeaderItemHolder> {
    /**
     * Package-private, which lets LeaderItemModel in the same package write them through its
     * setters.
     */
    @Nullable LeaderInfo leaderInfo;
    boolean firstData;
    boolean lastData;
    @Nullable ContactInfoHolder.ContactActionListener listener;


    @Override
    public void unbind(@NonNull LeaderItemHolder holder) {
        super.unbind(holder);
        LeaderItemView itemView = holder.leaderView;
        // Only the listener is cleared, so a recycled view holds no reference to this row's
        // listener.
        if (itemView != null) {
            itemView.setListener(null);
        }
    }

    @Override
    public void bind(@NonNull LeaderItemHolder holder) {
        super.bind(holder);
        // With no leaderInfo nothing reaches the view, including the listener.
        if (leaderInfo == null) {
            return;
        }
        // Both flags and the listener are handed over before bindLeader is called with the data.
        holder.leaderView.setFirstData(firstData);
        holder.leaderView.setListener(listener);
        holder.leaderView.setLastData(lastData);
        holder.leaderView.bindLeader(leaderInfo);
    }

    /**
     * Keeps the row's LeaderItemView; bindView runs once, when Epoxy creates the holder for a new
     * view.
     */
    public static class LeaderItemHolder extends BaseViewHolder {
        public  LeaderItemView leaderView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // Throws ClassCastException if the row layout'EpoxyModelWithHolder root is not a LeaderItemView.
            leaderView = (LeaderItemView) itemView;
        }
    }
}
