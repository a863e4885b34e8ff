/*
 * Model that binds an expanded flag and an optional ExpandListener onto a
 * RebateGoodsDetailDescHeaderView that fills the row width. Setters record which attribute was
 * set, call onMutation and store the value. The one-argument bind writes both values to the view,
 * while the two-argument bind writes only what differs from the previously bound model. equals and
 * hashCode compare expanded by value and the listener by presence. unbind clears the view's
 * listener after notifying the unbound listener, and the pre- and post-bind hooks check that the
 * model was not changed while in use.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * 描述头部
 */

public class RebateGoodsDetailDescHeaderViewModel extends EpoxyModel<RebateGoodsDetailDescHeaderView>
        implements GeneratedModel<RebateGoodsDetailDescHeaderView> {

    private OnModelBoundListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> onModelBoundListener;
    private OnModelUnboundListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> onModelVisibilityChangedListener;
    // Tracks which attributes have been set: 0 = expanded, 1 = listener
    private final BitSet assignedAttributes = new BitSet(2);

    /**
     * The header shows as collapsed unless setExpanded(true) is called.
     */
    private boolean expanded = false;

    @Nullable
    private RebateGoodsDetailDescHeaderView.ExpandListener listener = null;

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final RebateGoodsDetailDescHeaderView object,
                              final int position) {
        // Fails if the model changed between being added and being bound; the position goes into
        // the error message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(RebateGoodsDetailDescHeaderView holder) {
        super.unbind(holder);
        // The field is copied into a local first, so the call uses the same reference that passed
        // the null check.
        OnModelUnboundListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> unboundListener = onModelUnboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, holder);
        }
        // Clearing the listener after the callback keeps a recycled view from calling back into a
        // model that is no longer bound.
        holder.expandListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RebateGoodsDetailDescHeaderViewModel)) {
            return false;
        }
        // Base-model state is compared first, then this model's listeners and fields.
        if (!super.equals(o)) {
            return false;
        }
        RebateGoodsDetailDescHeaderViewModel that = (RebateGoodsDetailDescHeaderViewModel) o;
        // Listeners compare only as null versus non-null, so rebuilding a listener instance each
        // pass does not mark the model as changed.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if (expanded != that.expanded) {
            return false;
        }
        // Replacing one non-null listener with another leaves the two models equal.
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Fields are folded in with the 31 multiplier in the same order as equals, and each
        // listener adds only 1 or 0 to match the presence-only comparison.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (expanded ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RebateGoodsDetailDescHeaderViewModel_{expanded_Boolean=" + expanded + ", listener_Listener=" + listener + "}"
                + super.toString();
    }

    public RebateGoodsDetailDescHeaderViewModel setExpanded(boolean expanded) {
        // The bit is set and onMutation runs before the write, so a change made after the model
        // was added is detected.
        assignedAttributes.set(0);
        onMutation();
        this.expanded = expanded;
        return this;
    }

    public RebateGoodsDetailDescHeaderViewModel setListener(@Nullable RebateGoodsDetailDescHeaderView.ExpandListener listener) {
        // Bit 1 marks the listener as set, in the same pattern as setExpanded.
        assignedAttributes.set(1);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void bind(RebateGoodsDetailDescHeaderView object) {
        super.bind(object);
        // The full bind always writes both values, defaults included, so a recycled view never
        // keeps another model's state.
        object.setExpanded(expanded);
        object.expandListener = listener;
    }

    @Override
    public void bind(RebateGoodsDetailDescHeaderView object, EpoxyModel<?> previouslyBoundModel) {
        // A different model type gives nothing to diff against, so every value is written.
        if (!(previouslyBoundModel instanceof RebateGoodsDetailDescHeaderViewModel)) {
            bind(object);
            return;
        }
        RebateGoodsDetailDescHeaderViewModel that = (RebateGoodsDetailDescHeaderViewModel) previouslyBoundModel;
        super.bind(object);
        // Only changed values are written; e.g. a previous expanded of false and a current true
        // calls setExpanded(true) and nothing else.
        if (expanded != that.expanded) {
            object.setExpanded(expanded);
        }
        // The listener is reassigned only when its presence changes, so one non-null listener
        // replacing another is not written to the view here.
        if ((listener == null) != (that.listener == null)) {
            object.expandListener = listener;
        }
    }

    @Override
    public void handlePostBind(RebateGoodsDetailDescHeaderView object, int position) {
        // The bound listener fires before the final check, so a listener that mutates the model is
        // caught by it.
        OnModelBoundListener<RebateGoodsDetailDescHeaderViewModel, RebateGoodsDetailDescHeaderView> boundListener = onModelBoundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public RebateGoodsDetailDescHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_rebate_goods_detail_desc_header;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The full span count makes the header fill the grid width.
        return totalSpanCount;
    }

}
