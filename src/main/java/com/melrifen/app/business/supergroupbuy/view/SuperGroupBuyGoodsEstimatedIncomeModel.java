/*
 * Describes a full-width row that shows an estimated-income string above a divider area inherited
 * from DividerModel. setEstimatedIncome is the model's only attribute of its own, while
 * setBottomSpace and setFillBottomSpace write the inherited dividerHeight and showInset fields.
 * Binding hands the string to the view through setEstimatedIncome, and divider state goes through
 * the parent's bind. equals and hashCode cover the string and all seven inherited divider fields,
 * so a change to any of them marks the row as changed.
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

public class SuperGroupBuyGoodsEstimatedIncomeModel extends DividerModel<SuperGroupBuyGoodsEstimatedIncomeView>
        implements GeneratedModel<SuperGroupBuyGoodsEstimatedIncomeView> {
    /**
     * The listeners are compared in equals and hashCode only by presence, not identity.
     */
    private OnModelUnboundListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> unboundListener;
    private OnModelVisibilityChangedListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> visibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> visibilityChangedListener;
    private OnModelBoundListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> boundListener;
    /**
     * The setters shown set bits 0, 2 and 3. None is required, because addTo checks no bit.
     */
    private final BitSet assignedAttributes = new BitSet(8);

    /**
     * Null is allowed and is passed to the view as it is.
     */
    @Nullable
    private String estimatedIncome = null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_super_group_buy_goods_estimated_income;
    }

    /**
     * Spans every column, so with 2 columns it returns 2.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * With no required attribute, adding only registers the model for debug validation.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Only notifies the unbound listener; the view keeps its income text until the next bind.
     */
    @Override
    public void unbind(SuperGroupBuyGoodsEstimatedIncomeView view) {
        super.unbind(view);
        OnModelUnboundListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> listener = unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, view);
        }
    }

    @Override
    public void bind(SuperGroupBuyGoodsEstimatedIncomeView view, EpoxyModel previousModel) {
        if (!(previousModel instanceof SuperGroupBuyGoodsEstimatedIncomeModel)) {
            bind(view);
            return;
        }

        SuperGroupBuyGoodsEstimatedIncomeModel that = (SuperGroupBuyGoodsEstimatedIncomeModel) previousModel;
        // Divider state is not compared below; it is left to the parent's bind(view).
        super.bind(view);

        // Null-safe equals: switching between null and text, or between two different texts,
        // updates the view, while an unchanged text skips setEstimatedIncome.
        if ((this.estimatedIncome != null) ? !this.estimatedIncome.equals(that.estimatedIncome) : that.estimatedIncome != null) {
            view.setEstimatedIncome(this.estimatedIncome);
        }
    }

    /**
     * A full bind always pushes the text, even when it is null.
     */
    @Override
    public void bind(SuperGroupBuyGoodsEstimatedIncomeView view) {
        super.bind(view);
        view.setEstimatedIncome(estimatedIncome);
    }

    /**
     * Notifies the bound listener, then checks that binding did not change the model's hashCode.
     */
    @Override
    public void handlePostBind(SuperGroupBuyGoodsEstimatedIncomeView view, int position) {
        OnModelBoundListener<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SuperGroupBuyGoodsEstimatedIncomeView view, int position) {
        // Fails if a setter ran between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Stores middleInfo as the income text and marks bit 0.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setEstimatedIncome(@Nullable String middleInfo) {
        this.assignedAttributes.set(0);
        onMutation();
        this.estimatedIncome = middleInfo;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels without bounds, so any int, including a
     * negative one, is stored.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setBottomSpace(@Px int height) {
        this.assignedAttributes.set(2);
        onMutation();
        this.dividerHeight = height;
        return this;
    }

    /**
     * Writes the inherited showInset flag and marks bit 3.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setFillBottomSpace(boolean showInset) {
        this.assignedAttributes.set(3);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel id(@Nullable CharSequence key1,
                                                    @Nullable CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel id(@Nullable CharSequence
                                                            key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel layout(
            @LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        super.spanSizeOverride(span);
        return this;
    }

    /**
     * Divider fields are compared by value, so two rows that differ only in insetStart are unequal
     * and get rebound.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SuperGroupBuyGoodsEstimatedIncomeModel)) return false;
        if (!super.equals(o)) return false;
        SuperGroupBuyGoodsEstimatedIncomeModel that = (SuperGroupBuyGoodsEstimatedIncomeModel) o;
        if ((this.boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((this.unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((this.estimatedIncome != null) ? !this.estimatedIncome.equals(that.estimatedIncome) : that.estimatedIncome != null) {
            return false;
        }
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
        return this.insetEnd == that.insetEnd;
    }

    /**
     * Booleans contribute 1 or 0 and ints are added directly; a dividerHeight of 16 adds 16 at its
     * step.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + ((estimatedIncome != null) ? estimatedIncome.hashCode() : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * The labels printed for inherited fields differ from the field names: defaultDivider appears
     * as showBottomSpace, dividerHeight as bottomSpace, and so on.
     */
    @Override
    public String toString() {
        return "SuperGroupBuyGoodsEstimatedIncomeViewModel_{" +
                "estimatedIncome_String=" + estimatedIncome +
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
