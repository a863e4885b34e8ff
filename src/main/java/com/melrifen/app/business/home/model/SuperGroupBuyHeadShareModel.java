/*
 * Epoxy model class written in the style of Epoxy's generated code for the share button row of
 * ShareButtonBaseModel, with its own layout. Its only field setter, listener, stores the share
 * listener after onMutation. The divider and inset fields are compared by value in equals and
 * hashCode, and the listeners only by presence; together these decide when Epoxy rebinds. addTo,
 * handlePreBind and handlePostBind let Epoxy report a model that was changed after it was added.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;

/**
 * Group buy head share model.
 */
public class SuperGroupBuyHeadShareModel extends ShareButtonBaseModel implements GeneratedModel<ShareButtonBaseModel.ShareButtonHolder> {
    private OnModelBoundListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> boundListener;
    private OnModelUnboundListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> visibilityChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> visibilityStateChangedListener;

    @Override
    public void unbind(ShareButtonHolder holder) {
        // Base cleanup runs first, then the unbound listener is told.
        super.unbind(holder);
        OnModelUnboundListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> listener = unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SuperGroupBuyHeadShareModel)) return false;
        if (!super.equals(o)) return false;

        SuperGroupBuyHeadShareModel that = (SuperGroupBuyHeadShareModel) o;

        if ((boundListener == null) != (that.boundListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))
            return false;
        // The share listener is compared by presence only, so replacing it with another listener
        // keeps the models equal.
        if ((shareListener == null) != (that.shareListener == null))
            return false;
        // The divider and inset settings are primitives compared directly, so any change in them
        // makes the model differ and triggers a rebind.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals: presence checks and booleans add 1 or 0, and ints add their own value.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (shareListener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // The labels differ from the field names; for example, showBottomSpace prints
        // defaultDivider, so match labels to fields by position when reading logs.
        return "SuperGroupBuyHeadShareModel_{"
                + "listener=" + shareListener
                + ", showBottomSpace=" + defaultDivider
                + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset
                + ", bottomSpaceFillStyle=" + insetType
                + ", showBottomDivider=" + useHalfPixel
                + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd
                + "}" + super.toString();
    }

    @Override
    protected ShareButtonHolder createNewHolder(@NonNull ViewParent parent) {
        // Each created view gets a new holder.
        return new ShareButtonHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records this model's state for Epoxy's later checks when validation is on.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final ShareButtonHolder object, final int position) {
        // Fails if any field changed between being added and being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final ShareButtonHolder object, int position) {
        OnModelBoundListener<SuperGroupBuyHeadShareModel, ShareButtonHolder> listener = boundListener;
        if (listener != null) {
            // The listener runs before the check, so a change made inside it is reported.
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public SuperGroupBuyHeadShareModel listener(@Nullable OnShareClickListener listener) {
        // onMutation comes before the write so Epoxy can catch a change to a model it already
        // holds.
        onMutation();
        this.shareListener = listener;
        return this;
    }

    /**
     * These overrides only narrow the return type so calls can be chained.
     */
    @Override
    public SuperGroupBuyHeadShareModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel id(@Nullable CharSequence key, @Nullable CharSequence... ids) {
        super.id(key, ids);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public SuperGroupBuyHeadShareModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This layout replaces the base default; layout() can still set another one per model.
        return R.layout.layout_super_group_buy_head_share;
    }
}
