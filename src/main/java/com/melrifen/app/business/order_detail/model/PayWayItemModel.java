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
import com.melrifen.app.model.pay.PayWayItem;

/**
 * Adds fluent setters and change equality to PayWayItemBaseModel.
 */
public class PayWayItemModel extends PayWayItemBaseModel
        implements v<PayWayItemBaseModel.PayWayItemHolder> {

    private j0<PayWayItemModel, PayWayItemHolder> onModelBoundListener;
    private n0<PayWayItemModel, PayWayItemHolder> onModelVisibilityChangedListener;
    private p0<PayWayItemModel, PayWayItemHolder> onModelVisibilityStateChangedListener;
    private o0<PayWayItemModel, PayWayItemHolder> onModelUnboundListener;

    public PayWayItemModel setSelectPosition(int selectPosition) {
        // i() comes before the assignment, as in every setter here.
        i();
        this.selectPosition = selectPosition;
        return this;
    }
    @Override
    protected PayWayItemHolder k() {
        return new PayWayItemHolder();
    }

    @Override
    public void e(PayWayItemHolder holder) {
        // super.e clears the holder first; the visibility listener runs afterwards, only if set.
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
        if (!(o instanceof PayWayItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayWayItemModel that = (PayWayItemModel) o;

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
        // payWayItem is compared through PayWayItem.equals, and null matches only null.
        if (payWayItem != null ? !payWayItem.equals(that.payWayItem) : that.payWayItem != null) {
            return false;
        }
        // position and selectPosition compare by value. Moving the selection therefore changes the
        // models of both the old and the new selected row.
        if (position != that.position) {
            return false;
        }
        if (selectPosition != that.selectPosition) {
            return false;
        }
        // The click listener counts by presence only; replacing it with another non-null listener
        // is not a change.
        return (onClickListener == null) == (that.onClickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (payWayItem != null ? payWayItem.hashCode() : 0);
        // position and selectPosition enter the hash directly. For example, from result r,
        // position 1 gives 31 * r + 1.
        result = 31 * result + position;
        result = 31 * result + selectPosition;
        result = 31 * result + (onClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PayWayItemModel_{"
                + "info=" + payWayItem
                + ", position=" + position
                + ", selectPosition=" + selectPosition
                + ", onClickListener=" + onClickListener
                + "}"
                + super.toString();
    }

    @Override
    public PayWayItemModel a(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public PayWayItemModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public PayWayItemModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public PayWayItemModel a(@Nullable CharSequence key, long secondaryId) {
        super.a(key, secondaryId);
        return this;
    }

    @Override
    public PayWayItemModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public PayWayItemModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public PayWayItemModel a(@Nullable q.b_2 spanSizeOverride) {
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
    public void a(EpoxyViewHolder holder, PayWayItemHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(PayWayItemHolder object, int position) {
        // The bound listener fires before the change check runs.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public PayWayItemModel setPayWayItem(@Nullable PayWayItem payWayItem) {
        i();
        this.payWayItem = payWayItem;
        return this;
    }

    public PayWayItemModel setPosition(int position) {
        i();
        this.position = position;
        return this;
    }

    public PayWayItemModel setOnClickListener(View.OnClickListener onClickListener) {
        i();
        this.onClickListener = onClickListener;
        return this;
    }

}
