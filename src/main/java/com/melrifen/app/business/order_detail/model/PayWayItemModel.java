/*
 * Epoxy model over PayWayItemBaseModel that adds chainable setters for the pay item, row position,
 * selected position and click listener, plus equality, hashing and bind checks. Every setter calls
 * onMutation first, which Epoxy makes throw once the model has been added. addTo adds the model
 * and stores its hashCode, and both bind hooks compare against it. Because position and
 * selectPosition are in equals and hashCode, a new selection yields models that differ from the
 * old ones, and Epoxy rebinds those rows.
 */
package com.melrifen.app.business.order_detail.model;

import android.view.View;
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
import com.melrifen.app.model.pay.PayWayItem;

public class PayWayItemModel extends PayWayItemBaseModel
        implements GeneratedModel<PayWayItemBaseModel.PayWayItemHolder> {

    /**
     * Only onModelBoundListener (in handlePostBind) and onModelVisibilityChangedListener (in
     * unbind) are called. All four count in equals and hashCode only by being set or not.
     */
    private OnModelBoundListener<PayWayItemModel, PayWayItemHolder> onModelBoundListener;
    private OnModelUnboundListener<PayWayItemModel, PayWayItemHolder> onModelVisibilityChangedListener;
    private OnModelVisibilityChangedListener<PayWayItemModel, PayWayItemHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<PayWayItemModel, PayWayItemHolder> onModelUnboundListener;

    /**
     * After the model is added, this throws through onMutation, so a different selection must come
     * from newly built models.
     */
    public PayWayItemModel setSelectPosition(int selectPosition) {
        // onMutation() comes before the assignment, as in every setter here.
        onMutation();
        this.selectPosition = selectPosition;
        return this;
    }
    @Override
    protected PayWayItemHolder createNewHolder(ViewParent parent) {
        return new PayWayItemHolder();
    }

    @Override
    public void unbind(PayWayItemHolder holder) {
        // super.unbind clears the holder first; the visibility listener runs afterwards, only if set.
        super.unbind(holder);
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The instanceof check rejects any other type. A subclass instance passes this check and
        // then goes through the field checks below.
        if (!(o instanceof PayWayItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayWayItemModel that = (PayWayItemModel) o;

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
        // payWayItem is compared with PayWayItem.equals, and two null items are equal.
        if (payWayItem != null ? !payWayItem.equals(that.payWayItem) : that.payWayItem != null) {
            return false;
        }
        // Comparing both indices means the same item shown at another position, or under another
        // selection, counts as changed.
        if (position != that.position) {
            return false;
        }
        if (selectPosition != that.selectPosition) {
            return false;
        }
        // The click listener counts only by presence, so swapping one non-null listener for
        // another leaves the models equal.
        return (onClickListener == null) == (that.onClickListener == null);
    }

    /**
     * Follows equals in the 31-multiplier scheme. With r as the value after the payWayItem step,
     * position and selectPosition add 961r + 31*position + selectPosition before the listener
     * step. For example, (1, 0) gives 961r + 31 and (0, 1) gives 961r + 1, so swapping the two
     * indices changes the hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (payWayItem != null ? payWayItem.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + selectPosition;
        result = 31 * result + (onClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * The label "info" prints payWayItem through its own toString.
     */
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

    /**
     * This override and the id, layout and spanSizeOverride ones below only return this class so
     * calls chain into the setters.
     */
    @Override
    public PayWayItemModel show(boolean hidden) {
        super.show(hidden);
        return this;
    }

    @Override
    public PayWayItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PayWayItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PayWayItemModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public PayWayItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PayWayItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PayWayItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base call adds the model to the controller. The follow-up stores the hash that the
        // bind hooks compare against.
        super.addTo(controller);
        // addWithDebugValidation(controller) follows the base call.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, PayWayItemHolder object, int position) {
        // Throws with this message and the position if any field included in hashCode changed
        // between adding and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(PayWayItemHolder object, int position) {
        // The listener runs after bind has set the views and the tag. The check afterwards catches
        // changes made by bind or by this listener.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A null item is allowed, and bind then leaves the row's views unchanged.
     */
    public PayWayItemModel setPayWayItem(@Nullable PayWayItem payWayItem) {
        onMutation();
        this.payWayItem = payWayItem;
        return this;
    }

    /**
     * This is the row index that bind copies into holder.position and compares with
     * selectPosition.
     */
    public PayWayItemModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * This listener is set on the row's container in bind and removed in unbind.
     */
    public PayWayItemModel setOnClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

}
