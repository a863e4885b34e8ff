/*
 * Describes one full-width row of a product spec list that shows a name and a value, an optional
 * showSeeMore control with its click handler, optional bottom padding, and divider settings
 * inherited from DividerModel. A controller fills the model through chained setters, each of which
 * records a bit in assignedFlags and passes through onMutation, and then adds it. Epoxy binds the
 * model to a GoodsDetailProductSpecItemView. On a rebind against a previous model of the same
 * type, only changed properties are pushed to the view, using the same comparisons as equals.
 * Unbinding clears the view's see-more click handler.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GoodsDetailProductSpecItemModel extends DividerModel<GoodsDetailProductSpecItemView> implements GeneratedModel<GoodsDetailProductSpecItemView> {

    /**
     * Bits 0 to 4 are set by the row's own setters, and bits 6 and 7 by the two divider setters
     * further down.
     */
    private final BitSet assignedFlags = new BitSet(12);
    /**
     * Null is allowed and is passed straight to the view on bind.
     */
    @Nullable private CharSequence name = null;
    @Nullable private CharSequence value = null;
    /**
     * Both flags default to false, so the see-more control and bottom padding are off unless their
     * setters are called.
     */
    private boolean showSeeMore = false;
    private boolean showBottomPadding = false;
    /**
     * Compared only by presence in equals and in the diffing bind, never by identity.
     */
    @Nullable private View.OnClickListener onSeeMoreClick = null;
    private OnModelBoundListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> boundListener;
    private OnModelUnboundListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> unbindListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> visibilityListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> visibilityStateListener;

    @Override
    public void handlePostBind(GoodsDetailProductSpecItemView object, int position) {
        // The field is read into a local once, so the null check and the call see the same
        // listener.
        OnModelBoundListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // Runs after the bound listener, so a listener that mutates the model during bind is
        // reported for this position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(GoodsDetailProductSpecItemView object) {
        // DividerModel's binding runs first, and then all five row properties are pushed, so a
        // recycled view ends up showing only this model's values.
        super.bind(object);
        object.setName(name);
        object.setShowSeeMore(showSeeMore);
        object.setShowBottomPadding(showBottomPadding);
        object.setValue(value);
        object.setOnSeeMoreClick(onSeeMoreClick);
    }

    @Override
    public void bind(GoodsDetailProductSpecItemView object, EpoxyModel<?> previousModel) {
        // A previous model of another type cannot be diffed, so a full bind is done instead.
        if (!(previousModel instanceof GoodsDetailProductSpecItemModel)) {
            bind(object);
            return;
        }
        GoodsDetailProductSpecItemModel that = (GoodsDetailProductSpecItemModel) previousModel;
        // Divider state is always reapplied; only the row's own properties are diffed below.
        super.bind(object);
        // Each property is compared with the previous model's and set only on change. For example,
        // with the same name and value but showSeeMore flipping from false to true, the only row
        // setter called is setShowSeeMore(true).
        if (name != null ? !name.equals(that.name) : that.name != null) {
            object.setName(name);
        }
        if (showSeeMore != that.showSeeMore) {
            object.setShowSeeMore(showSeeMore);
        }
        if (showBottomPadding != that.showBottomPadding) {
            object.setShowBottomPadding(showBottomPadding);
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            object.setValue(value);
        }
        // Only a switch between set and unset reaches the view here, matching how equals treats
        // the handler.
        if ((onSeeMoreClick == null) != (that.onSeeMoreClick == null)) {
            object.setOnSeeMoreClick(onSeeMoreClick);
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds the model and, with Epoxy's debug validation on, records its state for the later
        // validation calls.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, GoodsDetailProductSpecItemView object, int position) {
        // Catches changes made between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_goods_detail_product_spec;
    }

    /**
     * Null clears the name on the next bind. Like the other setters, it returns this for chaining.
     */
    public GoodsDetailProductSpecItemModel setName(@Nullable CharSequence name) {
        assignedFlags.set(0);
        onMutation();
        this.name = name;
        return this;
    }

    public GoodsDetailProductSpecItemModel setValue(@Nullable CharSequence value) {
        assignedFlags.set(1);
        onMutation();
        this.value = value;
        return this;
    }

    public GoodsDetailProductSpecItemModel setShowSeeMore(boolean showSeeMore) {
        assignedFlags.set(2);
        onMutation();
        this.showSeeMore = showSeeMore;
        return this;
    }

    public GoodsDetailProductSpecItemModel setShowBottomPadding(boolean showBottomPadding) {
        assignedFlags.set(3);
        onMutation();
        this.showBottomPadding = showBottomPadding;
        return this;
    }

    public GoodsDetailProductSpecItemModel setOnSeeMoreClick(@Nullable View.OnClickListener onSeeMoreClick) {
        assignedFlags.set(4);
        onMutation();
        this.onSeeMoreClick = onSeeMoreClick;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels; bit 6 marks it as assigned.
     */
    public GoodsDetailProductSpecItemModel setBottomSpace(@Px int dividerHeight) {
        assignedFlags.set(6);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Writes the inherited showInset flag; bit 7 marks it as assigned.
     */
    public GoodsDetailProductSpecItemModel setFillBottomSpace(boolean showInset) {
        assignedFlags.set(7);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * Always spans the full row. With 3 spans the result is 3.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * These overrides only delegate to the base model and narrow the return type for chaining.
     */
    @Override
    public GoodsDetailProductSpecItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsDetailProductSpecItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * DividerModel unbinds first, then the unbind listener runs if one is set.
     */
    @Override
    public void unbind(GoodsDetailProductSpecItemView object) {
        super.unbind(object);
        OnModelUnboundListener<GoodsDetailProductSpecItemModel, GoodsDetailProductSpecItemView> listener = unbindListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
        // Removes the handler after the listener runs, so a recycled view cannot fire this model's
        // see-more action.
        object.setOnSeeMoreClick(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailProductSpecItemModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailProductSpecItemModel that = (GoodsDetailProductSpecItemModel) o;

        // Listeners count only by whether they are set, so replacing one non-null listener with
        // another leaves the models equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        // Null-safe content comparisons. Two null names are equal, while null and an empty text
        // are not.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }
        if (showSeeMore != that.showSeeMore) {
            return false;
        }
        if (showBottomPadding != that.showBottomPadding) {
            return false;
        }
        // The click handler also counts only by presence, like the listeners above.
        if ((onSeeMoreClick == null) != (that.onSeeMoreClick == null)) {
            return false;
        }
        // Inherited divider fields are compared too, so a divider change alone triggers a rebind.
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field, so equal models always hash alike. Listeners and the
        // click handler add 1 or 0, and name and value add their own hash or 0 when null.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (showSeeMore ? 1 : 0);
        result = 31 * result + (showBottomPadding ? 1 : 0);
        result = 31 * result + (onSeeMoreClick != null ? 1 : 0);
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
        // The debug text lists the row fields and the inherited divider fields, followed by the
        // base model's string.
        return "GoodsDetailProductSpecItemViewModel_{" +
                "name_CharSequence=" + name +
                ", value_CharSequence=" + value +
                ", showSeeMore_Boolean=" + showSeeMore +
                ", showBottomPadding_Boolean=" + showBottomPadding +
                ", onSeeMoreClick_OnClickListener=" + onSeeMoreClick +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }
}
