package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Row model showing an estimated-income text above inherited divider settings. BitSet bits 0, 2
 * and 3 are set by the three setters here. No bit is ever checked.
 */
public class SuperGroupBuyGoodsEstimatedIncomeModel extends DividerModel<SuperGroupBuyGoodsEstimatedIncomeView>
        implements v<SuperGroupBuyGoodsEstimatedIncomeView> {
    private n0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> unboundListener;
    private p0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> visibilityStateChangedListener;
    private o0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> visibilityChangedListener;
    private j0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> boundListener;
    private final BitSet assignedAttributes = new BitSet(8);

    @Nullable
    private String estimatedIncome = null;

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_super_group_buy_goods_estimated_income;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Has no required attribute, so no validation exception is thrown here.
     */
    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
    }

    /**
     * Only notifies the unbound listener. The view keeps its last income text.
     */
    @Override
    public void e(SuperGroupBuyGoodsEstimatedIncomeView view) {
        super.e(view);
        n0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> listener = unboundListener;
        if (listener != null) {
            listener.a(this, view);
        }
    }

    /**
     * Falls back to a full bind for a different model type. Otherwise only the income text is
     * diffed, and it is null-safe.
     */
    @Override
    public void a(SuperGroupBuyGoodsEstimatedIncomeView view, q previousModel) {
        if (!(previousModel instanceof SuperGroupBuyGoodsEstimatedIncomeModel)) {
            a(view);
            return;
        }

        SuperGroupBuyGoodsEstimatedIncomeModel that = (SuperGroupBuyGoodsEstimatedIncomeModel) previousModel;
        super.a(view);

        if ((this.estimatedIncome != null) ? !this.estimatedIncome.equals(that.estimatedIncome) : that.estimatedIncome != null) {
            view.setEstimatedIncome(this.estimatedIncome);
        }
    }

    /**
     * Sets the text on every full bind, including null.
     */
    @Override
    public void a(SuperGroupBuyGoodsEstimatedIncomeView view) {
        super.a(view);
        view.setEstimatedIncome(estimatedIncome);
    }

    @Override
    public void a(SuperGroupBuyGoodsEstimatedIncomeView view, int position) {
        j0<SuperGroupBuyGoodsEstimatedIncomeModel, SuperGroupBuyGoodsEstimatedIncomeView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(EpoxyViewHolder holder, SuperGroupBuyGoodsEstimatedIncomeView view, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The parameter name differs from the field it fills: middleInfo is stored as estimatedIncome.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setEstimatedIncome(@Nullable String middleInfo) {
        this.assignedAttributes.set(0);
        i();
        this.estimatedIncome = middleInfo;
        return this;
    }

    /**
     * Writes the inherited dividerHeight, in pixels.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setBottomSpace(@Px int height) {
        this.assignedAttributes.set(2);
        i();
        this.dividerHeight = height;
        return this;
    }

    /**
     * Writes the inherited showInset.
     */
    public SuperGroupBuyGoodsEstimatedIncomeModel setFillBottomSpace(boolean fillBottomSpace) {
        this.assignedAttributes.set(3);
        i();
        this.showInset = fillBottomSpace;
        return this;
    }

    /**
     * These overrides narrow the return type to this class, so chained calls keep access to the
     * setters above.
     */
    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(@Nullable CharSequence key1,
                                                    @Nullable CharSequence... otherKeys) {
        super.a(key1, otherKeys);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(@Nullable CharSequence
                                                            key, long value) {
        super.a(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(
            @LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsEstimatedIncomeModel a(@Nullable q.b_2 span) {
        super.a(span);
        return this;
    }

    /**
     * Compares all eight inherited divider fields as well as the text. Changing any of them makes
     * the model unequal, even though the partial bind diffs only the text.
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

    @Override
    public int hashCode() {
        // Mirrors equals(). Ints are added directly and booleans as 1 or 0.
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

    @Override
    public String toString() {
        // Labels show inherited fields under other names. For example, dividerHeight prints as
        // bottomSpace and showInset as fillBottomSpace.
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
