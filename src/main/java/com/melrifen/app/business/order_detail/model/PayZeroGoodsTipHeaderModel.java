package com.melrifen.app.business.order_detail.model;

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
import com.melrifen.app.business.order_detail.adpater.PayTipBannerAdapter;

/**
 * Adds fluent setters and change equality to PayZeroGoodsTipBaseModel.
 */
public class PayZeroGoodsTipHeaderModel extends PayZeroGoodsTipBaseModel
        implements v<PayZeroGoodsTipBaseModel.PayZeroGoodsTipHolder> {

    private j0<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelBoundListener;
    private n0<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelVisibilityChangedListener;
    private p0<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelVisibilityStateChangedListener;
    private o0<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelUnboundListener;

    @Override
    protected PayZeroGoodsTipHolder k() {
        return new PayZeroGoodsTipHolder();
    }

    @Override
    public void e(PayZeroGoodsTipHolder holder) {
        // super.e stops the banner scroll before the visibility listener, if set, runs.
        super.e(holder);
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.a(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PayZeroGoodsTipHeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayZeroGoodsTipHeaderModel that = (PayZeroGoodsTipHeaderModel) o;

        // Listeners count by presence only.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        // The adapter counts only by presence. A new non-null adapter, even one holding different
        // tips, leaves the models equal, so that swap alone is not seen as a change.
        return (adapter == null) == (that.adapter == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        // The adapter adds 0 or 1, matching the presence-only check in equals.
        result = 31 * result + (adapter != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PayZeroGoodsTipHeaderModel_{"
                + "adapter=" + adapter
                + "}"
                + super.toString();
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(@Nullable CharSequence key, long secondaryId) {
        super.a(key, secondaryId);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        // b(controller) follows the base call.
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, PayZeroGoodsTipHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(PayZeroGoodsTipHolder object, int position) {
        // The bound listener fires before the change check runs.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public PayZeroGoodsTipHeaderModel setAdapter(@Nullable PayTipBannerAdapter adapter) {
        // i() precedes the assignment, as in every setter here.
        i();
        this.adapter = adapter;
        return this;
    }

}
