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

/**
 * Adds fluent setters and value equality over tip and tip2 to PayOtherSuccessHeaderBase.
 */
public class PayOtherSuccessHeaderModel extends PayOtherSuccessHeaderBase
        implements v<PayOtherSuccessHeaderBase.PayOtherSuccessHolder> {

    private j0<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelBoundListener;
    private n0<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelVisibilityChangedListener;
    private p0<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelVisibilityStateChangedListener;
    private o0<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelUnboundListener;

    @Override
    protected PayOtherSuccessHolder k() {
        return new PayOtherSuccessHolder();
    }

    @Override
    public void e(PayOtherSuccessHolder holder) {
        // super.e runs first; the visibility listener runs after it, and only when set.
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
        if (!(o instanceof PayOtherSuccessHeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayOtherSuccessHeaderModel that = (PayOtherSuccessHeaderModel) o;

        // Listeners are compared by presence only, so swapping one non-null listener for another
        // does not make two models differ.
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
        // tip and tip2 are compared by value, and null matches only null. A change to either text
        // makes the models unequal.
        if (tip != null ? !tip.equals(that.tip) : that.tip != null) {
            return false;
        }
        return tip2 != null ? tip2.equals(that.tip2) : that.tip2 == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Listener flags add 0 or 1 each, while the texts add their own hash codes, so the hash
        // matches equals.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        result = 31 * result + (tip2 != null ? tip2.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Field labels here match the field names, unlike the "money" label in
        // PayNormalSuccessHeaderModel.
        return "PayOtherSuccessHeaderModel_{"
                + "tip=" + tip
                + ", tip2=" + tip2
                + "}"
                + super.toString();
    }

    @Override
    public PayOtherSuccessHeaderModel a(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(@Nullable CharSequence key, long secondaryId) {
        super.a(key, secondaryId);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel a(@Nullable q.b_2 spanSizeOverride) {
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
    public void a(EpoxyViewHolder holder, PayOtherSuccessHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(PayOtherSuccessHolder object, int position) {
        // The bound listener fires before the change check runs.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public PayOtherSuccessHeaderModel setTip(@Nullable String tip) {
        // Setters call i() before assigning; new setters should do the same.
        i();
        this.tip = tip;
        return this;
    }

    public PayOtherSuccessHeaderModel setTip2(@Nullable String tip2) {
        i();
        this.tip2 = tip2;
        return this;
    }
}
