/*
 * Holds the values for one full-width list row that shows a shipping address: a from string, an
 * address string and a click listener, plus spacing and divider settings kept in the DividerModel
 * superclass. Setters mark bits in assignedAttributes and call onMutation before storing;
 * setBottomSpace and setFillBottomSpace write the inherited dividerHeight and showInset fields.
 * addTo requires no value. bind copies the three row values onto a
 * GoodsDetailShippingAddressShowView, either all of them or only those that changed, and unbind
 * removes the click listener. equals and hashCode include the inherited divider fields, so a
 * change to spacing alone also counts as a change to the model.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Extends DividerModel, whose bind runs first in each bind path through super.bind.
 */
public class GoodsDetailShippingAddressShowModel extends DividerModel<GoodsDetailShippingAddressShowView>
        implements com.airbnb.epoxy.GeneratedModel<GoodsDetailShippingAddressShowView> {
    /**
     * Bits 0 to 2 track the three row values, and bits 4 and 5 the two spacing setters; no code
     * here reads them.
     */
    private final BitSet assignedAttributes = new BitSet(10);
    @Nullable
    private String from = null;
    @Nullable
    private String shippingAddress = null;
    /**
     * Compared only by whether it is null, in equals, hashCode and the diffing bind, so replacing
     * one non-null listener with another is not passed to the view.
     */
    @Nullable
    private View.OnClickListener onAddressClick = null;
    private OnModelBoundListener<GoodsDetailShippingAddressShowModel, GoodsDetailShippingAddressShowView> onModelBoundListener;
    private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailShippingAddressShowModel, GoodsDetailShippingAddressShowView> onModelUnboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailShippingAddressShowModel, GoodsDetailShippingAddressShowView> onModelVisibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailShippingAddressShowModel, GoodsDetailShippingAddressShowView> onModelVisibilityChangedListener;

    /**
     * No value is required here, so addTo only registers the model with the controller and records
     * its state for the later change checks.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_goods_detail_shipping_address_show;
    }

    /**
     * Fails if a setter changed the model between being added and being bound, because the diff
     * has already used the old state.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsDetailShippingAddressShowView holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(GoodsDetailShippingAddressShowView holder) {
        // super.bind lets DividerModel apply its part before the three row values are set.
        super.bind(holder);
        holder.setShippingAddress(shippingAddress);
        holder.setFrom(from);
        holder.setOnAddressClick(onAddressClick);
    }

    /**
     * Falls back to the full bind when the previous model is of another class. Otherwise a value
     * is set only when it differs: "A" to null is a change, null to null is not.
     */
    @Override
    public void bind(GoodsDetailShippingAddressShowView holder, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof GoodsDetailShippingAddressShowModel)) {
            bind(holder);
            return;
        }
        GoodsDetailShippingAddressShowModel that = (GoodsDetailShippingAddressShowModel) previousModel;
        super.bind(holder);
        if (shippingAddress != null ? !shippingAddress.equals(that.shippingAddress) : that.shippingAddress != null) {
            holder.setShippingAddress(shippingAddress);
        }
        if (from != null ? !from.equals(that.from) : that.from != null) {
            holder.setFrom(from);
        }
        // Only a switch between null and non-null reaches the view; a new non-null listener
        // replacing an old non-null one is not passed on.
        if ((onAddressClick == null) != (that.onAddressClick == null)) {
            holder.setOnAddressClick(onAddressClick);
        }
    }

    /**
     * There is no refresh step here. After the bound listener runs, the method only checks that
     * bind did not edit the model.
     */
    @Override
    public void handlePostBind(GoodsDetailShippingAddressShowView holder, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(GoodsDetailShippingAddressShowView holder) {
        // The unbound listener runs first; the click listener is then removed, so a recycled view
        // no longer calls the listener this model supplied.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }

        holder.setOnAddressClick(null);
    }


    public GoodsDetailShippingAddressShowModel setFrom(@Nullable String from) {
        assignedAttributes.set(0);
        onMutation();
        this.from = from;
        return this;
    }

    public GoodsDetailShippingAddressShowModel setShippingAddress(@Nullable String shippingAddress) {
        assignedAttributes.set(1);
        onMutation();
        this.shippingAddress = shippingAddress;
        return this;
    }

    public GoodsDetailShippingAddressShowModel setOnAddressClick(@Nullable View.OnClickListener onAddressClick) {
        assignedAttributes.set(2);
        onMutation();
        this.onAddressClick = onAddressClick;
        return this;
    }

    /**
     * The verticalMargin argument, in pixels, is stored as the inherited dividerHeight, which
     * toString shows as bottomSpace.
     */
    public GoodsDetailShippingAddressShowModel setBottomSpace(@Px int verticalMargin) {
        assignedAttributes.set(4);
        onMutation();
        this.dividerHeight = verticalMargin;
        return this;
    }

    /**
     * Stored as the inherited showInset, which toString shows as fillBottomSpace.
     */
    public GoodsDetailShippingAddressShowModel setFillBottomSpace(boolean shouldFill) {
        assignedAttributes.set(5);
        onMutation();
        this.showInset = shouldFill;
        return this;
    }

    /**
     * Compares the superclass part, then the listeners and the click handler by whether they are
     * null, the two strings by value, and finally seven inherited DividerModel fields by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailShippingAddressShowModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailShippingAddressShowModel that = (GoodsDetailShippingAddressShowModel) o;

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if (from != null ? !from.equals(that.from) : that.from != null) {
            return false;
        }
        if (shippingAddress != null ? !shippingAddress.equals(that.shippingAddress) : that.shippingAddress != null) {
            return false;
        }
        if ((onAddressClick == null) != (that.onAddressClick == null)) {
            return false;
        }
        // The inherited fields are read directly from both models, so all seven take part in
        // diffing even though only two of them have setters here.
        if (this.defaultDivider != that.defaultDivider) {
            return false;
        }
        if (this.dividerHeight != that.dividerHeight) {
            return false;
        }
        if (this.showInset != that.showInset) {
            return false;
        }
        if (this.insetType != that.insetType) {
            return false;
        }
        if (this.useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (this.insetStart != that.insetStart) {
            return false;
        }
        if (this.insetEnd != that.insetEnd) {
            return false;
        }

        return true;
    }

    /**
     * Mixes the same values that equals compares, multiplying by 31 at each step. Booleans add 1
     * or 0 and ints are added as they are; for example, a dividerHeight of 16 adds 16 after the
     * multiply.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (shippingAddress != null ? shippingAddress.hashCode() : 0);
        result = 31 * result + (onAddressClick != null ? 1 : 0);
        result = 31 * result + (this.defaultDivider ? 1 : 0);
        result = 31 * result + this.dividerHeight;
        result = 31 * result + (this.showInset ? 1 : 0);
        result = 31 * result + this.insetType;
        result = 31 * result + (this.useHalfPixel ? 1 : 0);
        result = 31 * result + this.insetStart;
        result = 31 * result + this.insetEnd;
        return result;
    }

    /**
     * Prints the inherited fields under display names: defaultDivider as showBottomSpace,
     * insetType as bottomSpaceFillStyle, useHalfPixel as showBottomDivider, and insetStart and
     * insetEnd as the divider margins.
     */
    @Override
    public String toString() {
        return "GoodsDetailShippingAddressShowViewModel_{"
                + "from_String=" + from
                + ", shippingAddress_String=" + shippingAddress
                + ", onAddressClick_OnClickListener=" + onAddressClick
                + ", showBottomSpace=" + this.defaultDivider
                + ", bottomSpace=" + this.dividerHeight
                + ", fillBottomSpace=" + this.showInset
                + ", bottomSpaceFillStyle=" + this.insetType
                + ", showBottomDivider=" + this.useHalfPixel
                + ", dividerLeftMargin=" + this.insetStart
                + ", dividerRightMargin=" + this.insetEnd
                + "}"
                + super.toString();
    }

    /**
     * Returns the full span count, so the row fills a whole grid line whatever the number of
     * columns.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Forwards to the id overloads below but returns the general EpoxyModel type.
     */
    public com.airbnb.epoxy.EpoxyModel idBase(long id) {
        id(id);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key) {
        id(key);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key, long id) {
        id(key, id);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        id(key, otherKeys);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel layoutBase(@LayoutRes int layoutRes) {
        layout(layoutRes);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel showBase(boolean show) {
        show(show);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel spanSizeOverrideBase(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        spanSizeOverride(spanSizeOverride);
        return this;
    }








    /**
     * Overridden only to return this class, so setters can follow in a chain of calls.
     */
    public GoodsDetailShippingAddressShowModel id(long id) {
        super.id(id);
        return this;
    }

    public GoodsDetailShippingAddressShowModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GoodsDetailShippingAddressShowModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }


    /**
     * Varargs form; the idBase that takes an array forwards here.
     */
    public GoodsDetailShippingAddressShowModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public GoodsDetailShippingAddressShowModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GoodsDetailShippingAddressShowModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GoodsDetailShippingAddressShowModel show(boolean show) {
        super.show(show);
        return this;
    }

}
