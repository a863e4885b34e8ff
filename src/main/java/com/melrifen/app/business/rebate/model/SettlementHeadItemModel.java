package com.melrifen.app.business.rebate.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

/**
 * 结算-页面头部收益item
 *
 */
public class SettlementHeadItemModel extends IncomeHeadModel implements v<IncomeHeadModel.IncomeHeadHolder> {
    /**
     * equals and hashCode look only at whether each of these is set, never at which instance.
     */
    private j0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> boundListener;
    private n0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> detachedListener;
    private p0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> visibilityChangedListener;
    private o0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> visibilityStateChangedListener;

    /**
     * The parent's e runs before the detach listener, and the field is read into a local once.
     */
    @Override
    public void e(IncomeHeadModel.IncomeHeadHolder holder) {
        super.e(holder);
        n0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> detachedListener = this.detachedListener;
        if (detachedListener != null) {
            detachedListener.a(this, holder);
        }
    }

    /**
     * Besides income, this compares the bottom-space and divider settings. Changing any of them
     * makes the model unequal to its previous copy. Listener slots count only by presence.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettlementHeadItemModel)) return false;
        if (!super.equals(o)) return false;

        SettlementHeadItemModel that = (SettlementHeadItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityChangedListener == null)
                != (that.visibilityChangedListener == null)) return false;
        if ((visibilityStateChangedListener == null)
                != (that.visibilityStateChangedListener == null)) return false;
        if (income != null ? !income.equals(that.income) : that.income != null) return false;
        if (showBottomSpace != that.showBottomSpace) return false;
        if (bottomSpace != that.bottomSpace) return false;
        if (fillBottomSpace != that.fillBottomSpace) return false;
        if (bottomSpaceFillStyle != that.bottomSpaceFillStyle) return false;
        if (showBottomDivider != that.showBottomDivider) return false;
        if (dividerLeftMargin != that.dividerLeftMargin) return false;
        return dividerRightMargin == that.dividerRightMargin;
    }

    /**
     * This mirrors equals. Booleans add 1 or 0, and int settings are added as they are. For
     * example, with all else equal, bottomSpace 8 against 12 moves the result by 4 × 31^5 =
     * 114,516,604, because five more multiplications by 31 follow it; the sum wraps on int
     * overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (showBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpace;
        result = 31 * result + (fillBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpaceFillStyle;
        result = 31 * result + (showBottomDivider ? 1 : 0);
        result = 31 * result + dividerLeftMargin;
        result = 31 * result + dividerRightMargin;
        return result;
    }

    @Override
    public String toString() {
        return "SettlementRecordHeadItemModel_{" +
                "income=" + income +
                ", showBottomSpace=" + showBottomSpace +
                ", bottomSpace=" + bottomSpace +
                ", fillBottomSpace=" + fillBottomSpace +
                ", bottomSpaceFillStyle=" + bottomSpaceFillStyle +
                ", showBottomDivider=" + showBottomDivider +
                ", dividerLeftMargin=" + dividerLeftMargin +
                ", dividerRightMargin=" + dividerRightMargin +
                "}" + super.toString();
    }

    @Override
    protected IncomeHeadModel.IncomeHeadHolder k() {
        return new IncomeHeadModel.IncomeHeadHolder();
    }

    /**
     * Each override forwards to the parent and returns this, so chaining keeps the
     * SettlementHeadItemModel type.
     */
    @Override
    public SettlementHeadItemModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SettlementHeadItemModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, IncomeHeadModel.IncomeHeadHolder incomeHeadHolder, int i) {
        a("The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * The bound listener runs before the trailing call that carries the bind-time message, with i
     * passed through unchanged.
     */
    @Override
    public void a(IncomeHeadModel.IncomeHeadHolder holder, int i) {
        j0<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, i);
        }
        a("The model was changed during the bind call.", i);
    }

    /**
     * i() is called before the write. A null income is stored and later given to the formatter
     * unchanged.
     */
    public SettlementHeadItemModel setIncome(@Nullable String income) {
        i();
        this.income = income;
        return this;
    }

    /**
     * This layout must provide tv_all_income, which IncomeHeadHolder looks up.
     */
    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_settlement_record_head;
    }
}
