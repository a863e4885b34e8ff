/*
 * Epoxy model that binds a HomeSeckillFooterView directly, with no separate holder. Its only bound
 * state is the item click listener, which bind copies onto the view and unbind clears. Both the
 * full bind and the diff bind call the base bind first. equals and hashCode count the click
 * listener and the four lifecycle listener slots only by whether they are set. handlePreBind and
 * handlePostBind use that hash to detect changes made after addTo.
 */
package com.melrifen.app.business.home.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;

import java.util.BitSet;

public class HomeSeckillFooterModel extends com.airbnb.epoxy.EpoxyModel<HomeSeckillFooterView> implements com.airbnb.epoxy.GeneratedModel<HomeSeckillFooterView> {
    private com.airbnb.epoxy.OnModelBoundListener<HomeSeckillFooterModel, HomeSeckillFooterView> onModelBoundListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelUnboundListener<HomeSeckillFooterModel, HomeSeckillFooterView> onModelUnboundListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeSeckillFooterModel, HomeSeckillFooterView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeSeckillFooterModel, HomeSeckillFooterView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    // Tracks which attributes have been assigned
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(1);

    /**
     * Null by default, so a full bind writes null to the view, the same state that unbind leaves.
     */
    @Nullable
    private HomeSeckillItemView.ItemClickListener clickListener = null;

    @Override
    public void unbind(HomeSeckillFooterView holder) {
        // The order is base unbind, then the unbound callback, then clearing the view's listener.
        // Clearing it means a recycled view does not keep calling this model's listener.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
        holder.clickListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeSeckillFooterModel)) return false;
        // Only whether each listener is set matters. Rebuilding the model with a new listener
        // object still gives an equal model, so there is no rebind for that alone.
        if (!super.equals(o)) return false;
        HomeSeckillFooterModel that = (HomeSeckillFooterModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Uses the same presence-only scheme as equals. Example: with base hash 5, no lifecycle
        // listeners and a click listener set, the value goes 155, 4805, 148955, 4617605 through
        // the four zero steps, then 31*4617605+1 = 143145756.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the click listener, then appends the base description.
        return "HomeSeckillFooterViewModel_{listener_Listener=" + clickListener + "}" + super.toString();
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(long id) {
        // The id, layout, show and spanSizeOverride overrides go through the matching set*
        // methods, which call super directly. Calling this.id from those methods would recurse
        // back into these overrides.
        setIdFromLong(id);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key) {
        setIdFromCharSequence(key);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, long id) {
        setIdFromCharSequenceAndLong(key, id);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... keys) {
        setIdFromCharSequenceArray(key, keys);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel layout(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel show(boolean shouldShow) {
        setShown(shouldShow);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // Adds the model to the controller, then records the state that handlePreBind and
        // handlePostBind compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeSeckillFooterView object, int position) {
        // Fails when the model was changed after being added but before being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(HomeSeckillFooterView holder) {
        // The full bind copies the listener every time, so a recycled view gets this model's value
        // even when that value is null.
        super.bind(holder);
        holder.clickListener = clickListener;
    }

    @Override
    public void bind(HomeSeckillFooterView holder, com.airbnb.epoxy.EpoxyModel previouslyBoundModel) {
        // When the previous model is not of this type there is nothing to diff against, so the
        // full bind runs.
        if (!(previouslyBoundModel instanceof HomeSeckillFooterModel)) {
            bind(holder);
            return;
        }
        HomeSeckillFooterModel that = (HomeSeckillFooterModel) previouslyBoundModel;
        super.bind(holder);
        // The listener is reassigned only when it changes between set and unset, matching equals,
        // which also compares only whether it is set.
        if ((clickListener == null) != (that.clickListener == null)) {
            holder.clickListener = clickListener;
        }
    }

    @Override
    public void handlePostBind(HomeSeckillFooterView object, int position) {
        // The bound listener runs first and the change check second, so a change made inside the
        // listener is caught.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeSeckillFooterModel setClickListener(@Nullable HomeSeckillItemView.ItemClickListener clickListener) {
        // onMutation runs before the write so Epoxy can reject a change to a model that was
        // already added. Null is accepted and clears the view's listener on the next full bind.
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Typed builder forms of the base id, layout, span and show calls. Each returns this, so a
     * chain stays on HomeSeckillFooterModel.
     */
    public HomeSeckillFooterModel setIdFromLong(long id) {
        super.id(id);
        return this;
    }

    public HomeSeckillFooterModel setIdFromCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeSeckillFooterModel setIdFromCharSequenceArray(@Nullable CharSequence key,
            @Nullable CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    public HomeSeckillFooterModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public HomeSeckillFooterModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeSeckillFooterModel setSpanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public HomeSeckillFooterModel setShown(boolean shouldShow) {
        super.show(shouldShow);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The footer view is inflated from layout_home_seckill_footer unless a layout is set
        // through layout or setLayoutRes.
        return R.layout.layout_home_seckill_footer;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Taking the full span count puts the footer on a row of its own.
        return totalSpanCount;
    }
}
