/*
 * Describes one full-width row that shows a mall icon string and a mall name through
 * RebateGoodsDetailShopShowView, inflated from layout_rebate_goods_detail_shop_show. Each setter
 * marks a bit in assignedBits, calls onMutation and stores the value. bind pushes both strings to
 * the view; when given a previous model of the same class, it pushes only those that changed.
 * equals and hashCode cover the two strings and the inherited divider fields, and the pre- and
 * post-bind checks use them to detect changes made after the model was added to a controller.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class RebateGoodsDetailShopShowViewModel extends DividerModel<RebateGoodsDetailShopShowView>
        implements GeneratedModel<RebateGoodsDetailShopShowView> {
    // Records which attributes have been set
    private final BitSet assignedBits = new BitSet(9);
    /**
     * Invoked from handlePostBind with this model, the view and its position; while null, no
     * callback runs.
     */
    private OnModelBoundListener<RebateGoodsDetailShopShowViewModel, RebateGoodsDetailShopShowView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<RebateGoodsDetailShopShowViewModel, RebateGoodsDetailShopShowView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<RebateGoodsDetailShopShowViewModel, RebateGoodsDetailShopShowView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<RebateGoodsDetailShopShowViewModel, RebateGoodsDetailShopShowView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    @Nullable
    private String mallIcon_String;
    @Nullable
    private String mallName_String;
    /**
     * Both strings start null, and bind passes them to the view unchanged, so an unset field
     * reaches the view as null.
     */
    public RebateGoodsDetailShopShowViewModel() {
        super();
        mallIcon_String = null;
        mallName_String = null;
    }

    @Override
    public void unbind(RebateGoodsDetailShopShowView object) {
        // The base unbind runs before the unbound listener is told.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    /**
     * Marks bit 3 of assignedBits and writes the inherited dividerHeight in pixels.
     */
    public RebateGoodsDetailShopShowViewModel setBottomSpace(@Px int dividerHeight) {
        assignedBits.set(3);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RebateGoodsDetailShopShowViewModel)) return false;
        if (!super.equals(o)) return false;
        RebateGoodsDetailShopShowViewModel that = (RebateGoodsDetailShopShowViewModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Strings are compared by content, with two nulls counting as equal; the listeners above
        // count only by whether they are set.
        if (mallIcon_String != null ? !mallIcon_String.equals(that.mallIcon_String) : that.mallIcon_String != null) {
            return false;
        }
        if (mallName_String != null ? !mallName_String.equals(that.mallName_String) : that.mallName_String != null) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        if (insetEnd != that.insetEnd) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Follows the same field order as equals. A null string adds 0 and a non-null one adds its
        // String.hashCode(), so changing either string after addTo changes the hash and trips the
        // bind checks.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (mallIcon_String != null ? mallIcon_String.hashCode() : 0);
        result = 31 * result + (mallName_String != null ? mallName_String.hashCode() : 0);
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
        return "RebateGoodsDetailShopShowViewModel_{" +
                "mallIcon_String=" + mallIcon_String +
                ", mallName_String=" + mallName_String +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * Marks bit 1 of assignedBits and stores the name after the onMutation check.
     */
    public RebateGoodsDetailShopShowViewModel setMallName(@Nullable String mallName) {
        assignedBits.set(1);
        onMutation();
        this.mallName_String = mallName;
        return this;
    }

    /**
     * This and the following id, layout, show and spanSizeOverride overrides only narrow the
     * return type for chaining.
     */
    @Override
    public RebateGoodsDetailShopShowViewModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Marks bit 4 of assignedBits and writes the inherited showInset flag.
     */
    public RebateGoodsDetailShopShowViewModel setFillBottomSpace(boolean showInset) {
        assignedBits.set(4);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RebateGoodsDetailShopShowViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Adds the model, then records its state for the later
        // validateStateHasNotChangedSinceAdded calls.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, RebateGoodsDetailShopShowView boundObject,
                  int position) {
        // Fails with this message if a setter changed the model between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(RebateGoodsDetailShopShowView object, EpoxyModel previousModel) {
        // A null or differently typed previous model cannot be diffed, so every value goes through
        // the full bind.
        if (!(previousModel instanceof RebateGoodsDetailShopShowViewModel)) {
            bind(object);
            return;
        }
        RebateGoodsDetailShopShowViewModel that = (RebateGoodsDetailShopShowViewModel) previousModel;
        // The base is rebound in full; only this class's two strings are diffed.
        super.bind(object);
        // Only push the values that differ from the previous model
        if (mallIcon_String != null ? !mallIcon_String.equals(that.mallIcon_String) : that.mallIcon_String != null) {
            // If the previous icon was null and this one is set, the ternary takes its second
            // branch, finds them unequal and pushes the new value; when both are null, nothing is
            // pushed and the view keeps what it has.
            object.setMallIcon(mallIcon_String);
        }
        if (mallName_String != null ? !mallName_String.equals(that.mallName_String) : that.mallName_String != null) {
            object.setMallName(mallName_String);
        }
    }

    @Override
    public void bind(RebateGoodsDetailShopShowView object) {
        // Full bind: base first, then both strings, whether null or not.
        super.bind(object);
        object.setMallIcon(mallIcon_String);
        object.setMallName(mallName_String);
    }

    @Override
    public void handlePostBind(RebateGoodsDetailShopShowView itemView, int position) {
        // The bound listener runs before the post-bind check, so a mutation made inside it is
        // reported.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always the whole span count, so in a grid the row fills its line; with 2 spans it
        // returns 2.
        return totalSpanCount;
    }

    public RebateGoodsDetailShopShowViewModel setMallIcon(@Nullable String mallIcon) {
        assignedBits.set(0);
        onMutation();
        this.mallIcon_String = mallIcon;
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // Inflated when layout() has not been given another resource.
        return R.layout.layout_rebate_goods_detail_shop_show;
    }
}
