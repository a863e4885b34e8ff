/*
 * Binds one branch's data onto a BranchItemView held by BranchItemHolder, and undoes that binding
 * when Epoxy recycles the row. bind copies the model's fields into the view and the holder. unbind
 * clears the image options, the call button's listener and tag, and the holder's data, so a reused
 * view keeps no listener, tag or data from its last row.
 */
package com.melrifen.app.business.mybranch.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.bean.BranchListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Row for one branch. The holder'EpoxyModelWithHolder root view must be a BranchItemView.
 */
public abstract class BranchItemModelBase extends EpoxyModelWithHolder<BranchItemModelBase.BranchItemHolder> {
    /**
     * Package-private, which lets BranchItemModel in the same package write them through its
     * setters.
     */
    @Nullable BranchListData.BranchInfo branchInfo;
    @Nullable boolean firstData;
    DisplayImageOptions imageOptions;
    View.OnClickListener clickListener;


    @Override
    public void unbind(@NonNull BranchItemHolder holder) {
        super.unbind(holder);
        holder.branchView.setImageOptions(null);
        holder.branchView.callButton.setOnClickListener(null);
        holder.branchView.callButton.setTag(null);
        holder.branchInfo = null;
    }

    @Override
    public void bind(@NonNull BranchItemHolder holder) {
        super.bind(holder);
        // With no branchInfo nothing is pushed to the view, and the holder's branchInfo stays as
        // unbind left it.
        if (branchInfo == null) {
            return;
        }
        holder.branchInfo = branchInfo;
        holder.branchView.setImageOptions(imageOptions);
        holder.branchView.setFirstData(firstData);
        holder.branchView.callButton.setOnClickListener(clickListener);
        // The tag points back at the holder, whose branchInfo was set above, so the click listener
        // can find this row's data from the button.
        holder.branchView.callButton.setTag(holder);
        // bindInfo runs last, after the options and the first-row flag are already in place on the
        // view.
        holder.branchView.bindInfo(branchInfo);
    }

    /**
     * Keeps the row's view and the BranchInfo last bound to it; bindView runs once, when Epoxy
     * creates the holder for a new view.
     */
    public static class BranchItemHolder extends BaseViewHolder {
        public  BranchItemView branchView;
        public  BranchListData.BranchInfo branchInfo;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // Throws ClassCastException if the row layout'EpoxyModelWithHolder root is not a BranchItemView.
            branchView = (BranchItemView) itemView;
        }
    }
}
