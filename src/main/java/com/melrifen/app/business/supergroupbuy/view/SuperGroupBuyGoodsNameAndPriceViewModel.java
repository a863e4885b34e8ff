/*
 * Epoxy model that feeds one group-buy goods row (name, tag, sales count, group price and normal
 * price with their subtitles, and a long-click listener) into a
 * SuperGroupBuyGoodsNameAndPriceView, on top of the divider state inherited from DividerModel.
 * Chained setters mark an attribute bit and call onMutation before storing a value. Epoxy then
 * runs handlePreBind, one of the two bind methods, and handlePostBind, which notifies the bound
 * listener and asks the view to refresh. The two-argument bind binds the base divider state and
 * then pushes only the values that differ from the previous model. equals and hashCode, which
 * drive Epoxy's diffing, cover the same values plus every divider field, and unbind detaches the
 * long-click listener from the view.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * 团购商品名称和价格
 */
public class SuperGroupBuyGoodsNameAndPriceViewModel extends DividerModel<SuperGroupBuyGoodsNameAndPriceView> implements GeneratedModel<SuperGroupBuyGoodsNameAndPriceView> {
    /**
     * Lifecycle callbacks: handlePostBind and unbind call the first two when set, and equals and
     * hashCode compare all four only by whether they are null.
     */
    private OnModelBoundListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Records which builder setters have been called, one bit per attribute index; the setters in
     * this class use indices 0 to 7, 9 and 10.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(15);
    /**
     * Display values for the row; each may stay null, and bind passes a null straight to the
     * view's setter or field.
     */
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private String jxTag_String = null;
    @Nullable
    private String salesNumber_String = null;
    @Nullable
    private String groupPriceSubtitle_String = null;
    @Nullable
    private String groupPrice_String = null;
    @Nullable
    private String normalPriceSubtitle_String = null;
    @Nullable
    private String normalPrice_String = null;
    /**
     * Compared only by nullness, so replacing one non-null listener with another changes neither
     * equals, hashCode nor the diffing bind.
     */
    @Nullable
    private SuperGroupBuyGoodsNameAndPriceView.GoodsNameLongClickListener listener_Listener = null;

    /**
     * These overrides return EpoxyModel, while the Base methods they call return this class, so chained
     * builder calls keep the concrete type.
     */
    @Override
    public EpoxyModel id(long id) {
        // idBase calls super.id, so each id, layout, show and spanSizeOverride override runs its
        // Base method and then EpoxyModel's own implementation.
        idBase(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id) {
        sequenceBase(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id, long hash2) {
        sequenceTimeBase(id, hash2);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id, @Nullable CharSequence... sequences) {
        sequencesBase(id, sequences);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        layoutBase(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean shown) {
        shownBase(shown);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        spanSizeOverrideBase(callback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout Epoxy inflates for this row when no other layout is set through layout(...).
        return R.layout.layout_super_group_buy_goods_name_and_price;
    }

    @Override
    public void handlePostBind(SuperGroupBuyGoodsNameAndPriceView view, int position) {
        // Read into a local first, so the null check and the call use the same reference.
        OnModelBoundListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> boundListener = onModelBoundListener_epoxyGeneratedModel;
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }

        // Runs after the bound listener, so a listener that changes this model during binding is
        // caught here for that position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // Runs after every bind, so the view redraws from all the values just set, including
        // groupTag and goodsName, which bind assigns as plain fields with no setter call.
        view.refreshNameAndPrice();
    }

    @Override
    public void bind(SuperGroupBuyGoodsNameAndPriceView view, EpoxyModel previousModel) {
        // instanceof is false for null too, so a missing previous model or one of another type
        // falls back to the full bind.
        if (!(previousModel instanceof SuperGroupBuyGoodsNameAndPriceViewModel)) {
            bind(view);
            return;
        }

        SuperGroupBuyGoodsNameAndPriceViewModel that = (SuperGroupBuyGoodsNameAndPriceViewModel) previousModel;
        // Divider state from the base class is bound every time, whatever else changed.
        super.bind(view);
        // Each block pushes a value only when it differs from the previous model's value under
        // null-aware equality; e.g. previous jxTag null and new "A" assigns "A", while "A" and "A"
        // skips the assignment and the view keeps its current value.
        if ((jxTag_String != null) ? !jxTag_String.equals(that.jxTag_String) : that.jxTag_String != null) {
            view.groupTag = jxTag_String;
        }

        if ((normalPriceSubtitle_String != null) ? !normalPriceSubtitle_String.equals(that.normalPriceSubtitle_String) : that.normalPriceSubtitle_String != null) {
            view.setNormalPriceSubtitle(normalPriceSubtitle_String);
        }

        if ((normalPrice_String != null) ? !normalPrice_String.equals(that.normalPrice_String) : that.normalPrice_String != null) {
            view.setNormalPrice(normalPrice_String);
        }

        if ((salesNumber_String != null) ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            view.setSalesNumber(salesNumber_String);
        }

        // Reassigned only when exactly one of the two listeners is null; when both are non-null,
        // the view keeps the listener it already holds.
        if (((listener_Listener == null) != (that.listener_Listener == null))) {
            view.longClickListener = listener_Listener;
        }

        if ((groupPriceSubtitle_String != null) ? !groupPriceSubtitle_String.equals(that.groupPriceSubtitle_String) : that.groupPriceSubtitle_String != null) {
            view.setGroupPriceSubtitle(groupPriceSubtitle_String);
        }

        if ((goodsName_String != null) ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            view.goodsName = goodsName_String;
        }

        if ((groupPrice_String != null) ? !groupPrice_String.equals(that.groupPrice_String) : that.groupPrice_String != null) {
            view.setGroupPrice(groupPrice_String);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SuperGroupBuyGoodsNameAndPriceView view, int position) {
        // Checks that no setter changed the model between it being added to the controller and
        // this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        // The row always spans the full width; in a grid with 2 columns this returns 2.
        return totalSpanSize;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The base addTo runs before addWithDebugValidation, and that order is kept.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void unbind(SuperGroupBuyGoodsNameAndPriceView view) {
        // Base unbind runs before the unbound listener receives the view.
        super.unbind(view);
        OnModelUnboundListener<SuperGroupBuyGoodsNameAndPriceViewModel, SuperGroupBuyGoodsNameAndPriceView> unboundListener = onUnbindListener_epoxyGeneratedModel;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, view);
        }

        // Clears the listener so a recycled view cannot call this model's long-click callback
        // while it shows another item.
        view.longClickListener = null;
    }

    @Override
    public void bind(SuperGroupBuyGoodsNameAndPriceView object) {
        // The full bind sets every value unconditionally, nulls included, so values left on a
        // recycled view by an earlier item are overwritten.
        super.bind(object);
        object.groupTag = jxTag_String;
        object.setNormalPriceSubtitle(normalPriceSubtitle_String);
        object.setNormalPrice(normalPrice_String);
        object.setSalesNumber(salesNumber_String);
        object.longClickListener = listener_Listener;
        object.setGroupPriceSubtitle(groupPriceSubtitle_String);
        object.goodsName = goodsName_String;
        object.setGroupPrice(groupPrice_String);
    }

    /**
     * Each setter marks its bit and calls onMutation before writing, so the base class can report
     * a change to a model already added to a controller before the field changes; null is stored
     * as given.
     */
    public SuperGroupBuyGoodsNameAndPriceViewModel goodsName(@Nullable String goodsName) {
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.goodsName_String = goodsName;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel jxTag(@Nullable String jxTag) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.jxTag_String = jxTag;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel salesNumber(@Nullable String salesNumber) {
        assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.salesNumber_String = salesNumber;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel groupPriceSubtitle(@Nullable String groupPriceSubtitle) {
        assignedAttributes_epoxyGeneratedModel.set(3);
        onMutation();
        this.groupPriceSubtitle_String = groupPriceSubtitle;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel groupPrice(@Nullable String groupPrice) {
        assignedAttributes_epoxyGeneratedModel.set(4);
        onMutation();
        this.groupPrice_String = groupPrice;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel normalPriceSubtitle(@Nullable String normalPriceSubtitle) {
        assignedAttributes_epoxyGeneratedModel.set(5);
        onMutation();
        this.normalPriceSubtitle_String = normalPriceSubtitle;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel normalPrice(@Nullable String normalPrice) {
        assignedAttributes_epoxyGeneratedModel.set(6);
        onMutation();
        this.normalPrice_String = normalPrice;
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel listener(@Nullable SuperGroupBuyGoodsNameAndPriceView.GoodsNameLongClickListener listener) {
        assignedAttributes_epoxyGeneratedModel.set(7);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels under bit 9; the builder name differs from the
     * field it sets.
     */
    public SuperGroupBuyGoodsNameAndPriceViewModel bottomSpace(@Px int dividerHeight) {
        assignedAttributes_epoxyGeneratedModel.set(9);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Writes the inherited showInset flag under bit 10.
     */
    public SuperGroupBuyGoodsNameAndPriceViewModel fillBottomSpace(boolean showInset) {
        assignedAttributes_epoxyGeneratedModel.set(10);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * The Base variants call the EpoxyModel implementation directly and return this concrete type;
     * the EpoxyModel-returning overrides above go through them.
     */
    public SuperGroupBuyGoodsNameAndPriceViewModel idBase(long id) {
        super.id(id);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel sequenceBase(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel sequencesBase(@Nullable CharSequence id, @Nullable CharSequence... sequences) {
        super.id(id, sequences);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel sequenceTimeBase(@Nullable CharSequence id, long hash2) {
        super.id(id, hash2);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel layoutBase(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel spanSizeOverrideBase(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public SuperGroupBuyGoodsNameAndPriceViewModel shownBase(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Same instance short-circuits; otherwise type, base state, listener nullness, every
        // string and every inherited divider field must all match, because Epoxy uses this to
        // decide whether an item changed and a field left out here would not trigger a rebind.
        if (o == this) return true;
        if (!(o instanceof SuperGroupBuyGoodsNameAndPriceViewModel)) return false;
        if (!super.equals(o)) return false;

        SuperGroupBuyGoodsNameAndPriceViewModel that = (SuperGroupBuyGoodsNameAndPriceViewModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((goodsName_String != null) ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null)
            return false;
        if ((jxTag_String != null) ? !jxTag_String.equals(that.jxTag_String) : that.jxTag_String != null)
            return false;
        if ((salesNumber_String != null) ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null)
            return false;
        if ((groupPriceSubtitle_String != null) ? !groupPriceSubtitle_String.equals(that.groupPriceSubtitle_String) : that.groupPriceSubtitle_String != null)
            return false;
        if ((groupPrice_String != null) ? !groupPrice_String.equals(that.groupPrice_String) : that.groupPrice_String != null)
            return false;
        if ((normalPriceSubtitle_String != null) ? !normalPriceSubtitle_String.equals(that.normalPriceSubtitle_String) : that.normalPriceSubtitle_String != null)
            return false;
        if ((normalPrice_String != null) ? !normalPrice_String.equals(that.normalPrice_String) : that.normalPrice_String != null)
            return false;
        if (((listener_Listener == null) != (that.listener_Listener == null)))
            return false;
        // Divider fields inherited from DividerModel, compared directly as primitives.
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
        // Folds fields in the same order as equals with the usual multiplier 31; a null string
        // adds 0, and a listener adds 1 when present whatever its identity, e.g. a running value r
        // with a listener present becomes 31 * r + 1 at that step.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + ((goodsName_String != null) ? goodsName_String.hashCode() : 0);
        result = 31 * result + ((jxTag_String != null) ? jxTag_String.hashCode() : 0);
        result = 31 * result + ((salesNumber_String != null) ? salesNumber_String.hashCode() : 0);
        result = 31 * result + ((groupPriceSubtitle_String != null) ? groupPriceSubtitle_String.hashCode() : 0);
        result = 31 * result + ((groupPrice_String != null) ? groupPrice_String.hashCode() : 0);
        result = 31 * result + ((normalPriceSubtitle_String != null) ? normalPriceSubtitle_String.hashCode() : 0);
        result = 31 * result + ((normalPrice_String != null) ? normalPrice_String.hashCode() : 0);
        result = 31 * result + ((listener_Listener != null) ? 1 : 0);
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
        // Labels the inherited divider fields by builder-facing names (bottomSpace for
        // dividerHeight, fillBottomSpace for showInset, showBottomDivider for useHalfPixel, and so
        // on) and appends the base model's own string.
        return "SuperGroupBuyGoodsNameAndPriceViewModel_{" +
                "goodsName_String=" + goodsName_String +
                ", jxTag_String=" + jxTag_String +
                ", salesNumber_String=" + salesNumber_String +
                ", groupPriceSubtitle_String=" + groupPriceSubtitle_String +
                ", groupPrice_String=" + groupPrice_String +
                ", normalPriceSubtitle_String=" + normalPriceSubtitle_String +
                ", normalPrice_String=" + normalPrice_String +
                ", listener_Listener=" + listener_Listener +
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
