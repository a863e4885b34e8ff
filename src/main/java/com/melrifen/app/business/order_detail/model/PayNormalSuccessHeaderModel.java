package com.melrifen.app.business.order_detail.model;

import android.view.View;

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
 * Model for OrderPaySuccessHeaderModel that adds fluent setters and the equality used to tell
 * whether this row changed.
 */
public class PayNormalSuccessHeaderModel extends OrderPaySuccessHeaderModel
        implements v<OrderPaySuccessHeaderModel.Holder> {

    private j0<PayNormalSuccessHeaderModel, Holder> onModelBoundListener;
    private n0<PayNormalSuccessHeaderModel, Holder> onModelVisibilityChangedListener;
    private p0<PayNormalSuccessHeaderModel, Holder> onModelVisibilityStateChangedListener;
    private o0<PayNormalSuccessHeaderModel, Holder> onModelUnboundListener;

    @Override
    protected Holder k() {
        return new Holder();
    }

    @Override
    public void e(Holder holder) {
        // The base hook runs first; the visibility listener, when set, is notified only after it.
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
        if (!(o instanceof PayNormalSuccessHeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayNormalSuccessHeaderModel that = (PayNormalSuccessHeaderModel) o;

        // Listeners count only by presence. Swapping one non-null listener for another leaves the
        // models equal, so that swap alone is not seen as a change.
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
        // tip is compared by value, and null matches only null.
        if (tip != null ? !tip.equals(that.tip) : that.tip != null) {
            return false;
        }
        // clickListener also counts only by presence; a different non-null listener is not a
        // change.
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 0 or 1 after the multiply, matching the presence-only test in equals,
        // so equal models always hash alike.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The "money" label prints tip, because setMoney writes tip.
        return "PayNormalSuccessHeaderModel_{"
                + "money=" + tip
                + ", onClickListener=" + clickListener
                + "}"
                + super.toString();
    }

    @Override
    public PayNormalSuccessHeaderModel a(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(@Nullable CharSequence key, long secondaryId) {
        super.a(key, secondaryId);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        // b(controller) runs after the base call, with the same controller.
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, Holder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(Holder object, int position) {
        // The bound listener fires with this row's position before the change check runs.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public PayNormalSuccessHeaderModel setMoney(@Nullable String money) {
        // Every setter calls i() before writing its field; keep that order in any new setter.
        i();
        // setMoney stores into tip; there is no separate money field.
        this.tip = money;
        return this;
    }

    public PayNormalSuccessHeaderModel setOnClickListener(View.OnClickListener onClickListener) {
        i();
        this.clickListener = onClickListener;
        return this;
    }

}
