/*
 * Concrete Epoxy model for the settlement page's header row, built on IncomeHeadModel, which
 * writes income into the tv_all_income view of layout_settlement_record_head. setIncome calls
 * onMutation before writing and returns this, and the id, layout and show overrides return the
 * same type so calls chain. addTo records the model's state, and handlePreBind and handlePostBind
 * check it has not changed before or during binding, with the bound listener called between bind
 * and the last check. equals and hashCode cover income plus the inherited divider and inset
 * fields, so changing any of them makes Epoxy rebind the row.
 */
package com.melrifen.app.business.rebate.model;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

/**
 * 结算-页面头部收益item
 *
 */
public class SettlementHeadItemModel extends IncomeHeadModel implements GeneratedModel<IncomeHeadModel.IncomeHeadHolder> {
    /**
     * Only whether each listener is null enters equals and hashCode; the unbound one is called
     * from unbind and the bound one from handlePostBind.
     */
    private OnModelBoundListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> boundListener;
    private OnModelUnboundListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> detachedListener;
    private OnModelVisibilityChangedListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> visibilityStateChangedListener;

    /**
     * The parent's unbind runs before the detach listener, and the field is read into a local once.
     */
    @Override
    public void unbind(IncomeHeadModel.IncomeHeadHolder holder) {
        super.unbind(holder);
        OnModelUnboundListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> detachedListener = this.detachedListener;
        if (detachedListener != null) {
            detachedListener.onModelUnbound(this, holder);
        }
    }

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
        // income is compared with String.equals, so the same text in a new string object is not a
        // change.
        if (income != null ? !income.equals(that.income) : that.income != null) return false;
        // These divider and inset fields are declared in neither this class nor IncomeHeadModel,
        // so they come from the base holder model; each must match exactly for two models to be
        // equal.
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
        // Follows equals field by field: booleans add 1 or 0 and int fields are added as they are;
        // with insetEnd 16 as the last step, the result is 31 times the previous value plus 16,
        // wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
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
        // Labels differ from the fields they print, for example showBottomSpace is defaultDivider
        // and dividerLeftMargin is insetStart, and the class name shown is
        // SettlementRecordHeadItemModel_.
        return "SettlementRecordHeadItemModel_{" +
                "income=" + income +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    @Override
    protected IncomeHeadModel.IncomeHeadHolder createNewHolder(ViewParent parent) {
        // Returns a holder whose incomeText is found later in its bindView; the parent is not
        // used.
        return new IncomeHeadModel.IncomeHeadHolder();
    }

    /**
     * These overrides only delegate to Epoxy and narrow the return type so they chain with
     * setIncome.
     */
    @Override
    public SettlementHeadItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SettlementHeadItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SettlementHeadItemModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public SettlementHeadItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SettlementHeadItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SettlementHeadItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SettlementHeadItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Keeps the model's state at adding time for the two validation calls below to compare
        // against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, IncomeHeadModel.IncomeHeadHolder incomeHeadHolder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void handlePostBind(IncomeHeadModel.IncomeHeadHolder holder, int i) {
        OnModelBoundListener<SettlementHeadItemModel, IncomeHeadModel.IncomeHeadHolder> boundListener = this.boundListener;
        if (boundListener != null) {
            // Called after the view is bound, with adapter position i; the check that follows also
            // reports a listener that changed this model.
            boundListener.onModelBound(this, holder, i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    public SettlementHeadItemModel setIncome(@Nullable String income) {
        // onMutation runs before the write so Epoxy can report a change made after adding.
        onMutation();
        this.income = income;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The layout must contain tv_all_income, which IncomeHeadHolder looks up and bind writes
        // to.
        return R.layout.layout_settlement_record_head;
    }
}
