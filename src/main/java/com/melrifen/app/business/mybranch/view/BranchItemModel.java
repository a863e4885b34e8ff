/*
 * Describes one branch row bound to R.layout.item_branch, adding setters, callback slots and Epoxy
 * diff support on top of BranchItemModelBase, whose bind and unbind do the view work. addTo
 * records the model's state when it is added, and handlePreBind and handlePostBind compare
 * hashCode with that record around each bind. equals and hashCode decide when Epoxy rebinds:
 * branchInfo counts through its equals and firstData by value. imageOptions, clickListener and the
 * callbacks count only by whether they are set. The id, layout, spanSizeOverride and show
 * overloads delegate and return this for chaining.
 */
package com.melrifen.app.business.mybranch.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.bean.BranchListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Model for R.layout.item_branch. Every setter calls onMutation() before writing its field, and new setters
 * should keep that order.
 */
public class BranchItemModel extends BranchItemModelBase implements GeneratedModel<BranchItemModelBase.BranchItemHolder> {
    /**
     * Optional Epoxy callbacks; only whether each is set enters equals and hashCode.
     */
    private OnModelBoundListener<BranchItemModel, BranchItemModelBase.BranchItemHolder> boundListener;
    private OnModelUnboundListener<BranchItemModel, BranchItemModelBase.BranchItemHolder> unboundListener;
    private OnModelVisibilityChangedListener<BranchItemModel, BranchItemModelBase.BranchItemHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<BranchItemModel, BranchItemModelBase.BranchItemHolder> visibilityStateChangedListener;

    @Override
    public void unbind(BranchItemModelBase.BranchItemHolder object) {
        // Parent unbind clears the BranchItemView's options, the call button's listener and tag,
        // and the holder's branchInfo first, so the unbound listener receives an already cleared
        // holder.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchItemModel)) return false;
        if (!super.equals(o)) return false;

        BranchItemModel that = (BranchItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        // branchInfo is compared with BranchInfo.equals, so whether a rebuilt row rebinds depends
        // on how that class defines equality; two nulls match.
        if (branchInfo != null ? !branchInfo.equals(that.branchInfo) : that.branchInfo != null)
            return false;
        if (firstData != that.firstData)
            return false;
        // Image options and the click listener are matched only on null versus non-null, so
        // passing a new listener or options object on each build does not by itself mark the row
        // changed.
        if ((imageOptions == null) != (that.imageOptions == null)) return false;
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, folded after the parent hash with a 31 multiplier each; firstData
        // true instead of false changes the result by 31^2 = 961 because two more terms follow it.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (branchInfo != null ? branchInfo.hashCode() : 0);
        result = 31 * result + (firstData ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the row's data and listener fields, then the parent's text; the callback slots
        // are left out.
        return "BranchItemModel_{" +
                "item=" + branchInfo +
                ", isFirstData=" + firstData +
                ", imageOptions=" + imageOptions +
                ", onClickListener=" + clickListener +
                "}" + super.toString();
    }

    @Override
    protected BranchItemModelBase.BranchItemHolder createNewHolder(android.view.ViewParent parent) {
        // The holder's branchView is filled in later by BranchItemHolder.bindView, not here.
        return new BranchItemModelBase.BranchItemHolder();
    }

    public BranchItemModel setFirstData(@Nullable boolean firstData) {
        // onMutation runs before the write so Epoxy can reject a change to a model already added
        // to a controller.
        onMutation();
        this.firstData = firstData;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records this model's hashCode once added; the validate calls in handlePreBind and
        // handlePostBind compare against it.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BranchItemModelBase.BranchItemHolder object, int position) {
        // Throws if any field counted by hashCode changed between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BranchItemModelBase.BranchItemHolder object, int position) {
        // The check after the listener also fails if the listener, or bind itself, changed this
        // model.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * As with the other callback slots, only a switch between null and non-null here affects
     * equals.
     */
    public BranchItemModel setBoundListener(OnModelBoundListener<BranchItemModel, BranchItemModelBase.BranchItemHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * Stored as the row's branchInfo; null is allowed and makes bind skip the view entirely.
     */
    public BranchItemModel setBranchInfo(@Nullable BranchListData.BranchInfo investMemberInfo) {
        onMutation();
        this.branchInfo = investMemberInfo;
        return this;
    }

    /**
     * Passed to BranchItemView.setImageOptions on bind and reset to null on unbind.
     */
    public BranchItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * Installed on the call button during bind; the button's tag then holds the BranchItemHolder,
     * so the listener can reach the row's branchInfo through getTag on the clicked view.
     */
    public BranchItemModel setClickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Stable-id overloads; each delegates and returns this for chaining.
     */
    public BranchItemModel id(long id) {
        super.id(id);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.id(key, value);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    /**
     * Replaces the R.layout.item_branch default; the replacement's root must still be a
     * BranchItemView for the holder cast.
     */
    public BranchItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public BranchItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public BranchItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when no layout(...) call chose another resource.
        return R.layout.item_branch;
    }
}
