/*
 * Epoxy model that extends OrderPaySuccessHeaderModel with chainable setters for its tip text and
 * click listener, plus the equality, hashing and bind hooks Epoxy relies on. Each setter calls
 * onMutation before writing, and Epoxy's onMutation throws once the model has been added to a
 * controller. addTo adds the model and records its hashCode; handlePreBind and handlePostBind then
 * compare the current hashCode with that recorded value. For that reason hashCode must cover every
 * field a setter can write, and equals decides whether Epoxy sees two models as the same content
 * when diffing.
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

public class PayNormalSuccessHeaderModel extends OrderPaySuccessHeaderModel
        implements GeneratedModel<OrderPaySuccessHeaderModel.Holder> {

    /**
     * Of these four listeners, only onModelBoundListener (in handlePostBind) and
     * onModelVisibilityChangedListener (in unbind) are ever called here. All four take part in
     * equals and hashCode only by whether they are set.
     */
    private OnModelBoundListener<PayNormalSuccessHeaderModel, Holder> onModelBoundListener;
    private OnModelUnboundListener<PayNormalSuccessHeaderModel, Holder> onModelVisibilityChangedListener;
    private OnModelVisibilityChangedListener<PayNormalSuccessHeaderModel, Holder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<PayNormalSuccessHeaderModel, Holder> onModelUnboundListener;

    @Override
    protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }

    @Override
    public void unbind(Holder holder) {
        // The superclass unbind runs first, so the listener is notified only after the base class
        // has finished with the holder.
        super.unbind(holder);
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Listeners, the click listener included, count only by being null or not. Two models whose
     * click listeners are different non-null objects are equal as long as tip matches, so
     * replacing one listener with another does not register as a content change.
     */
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
        // tip is compared by value with String.equals, and a null tip equals only another null
        // tip.
        if (tip != null ? !tip.equals(that.tip) : that.tip != null) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Follows equals field by field in the 31-multiplier scheme, so equal models hash alike. Each
     * listener adds 1 or 0, so the hash changes when a listener is set or cleared, not when one
     * listener replaces another. A tip written after the model is added, e.g. null (adds 0)
     * becoming a non-empty string, changes the result and trips
     * validateStateHasNotChangedSinceAdded.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    /**
     * The label "money" prints the tip field, which setMoney writes; the superclass description
     * follows the closing brace.
     */
    @Override
    public String toString() {
        return "PayNormalSuccessHeaderModel_{"
                + "money=" + tip
                + ", onClickListener=" + clickListener
                + "}"
                + super.toString();
    }

    /**
     * This override and the id, layout and spanSizeOverride ones below only narrow the return type
     * to this class, so calls chain, e.g. new PayNormalSuccessHeaderModel().id(1).setMoney(text).
     */
    @Override
    public PayNormalSuccessHeaderModel show(boolean hidden) {
        super.show(hidden);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PayNormalSuccessHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Epoxy's addWithDebugValidation stores this model's hashCode on the first add. From then
        // on the setters' onMutation throws, and the two bind hooks check against the stored
        // value.
        super.addTo(controller);
        // addWithDebugValidation(controller) runs after the base call, with the same controller.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, Holder object, int position) {
        // Runs before bind. If the hash differs from the one stored at add time, a field changed
        // after adding, and Epoxy throws with this message and the adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(Holder object, int position) {
        // The bound listener is told only after bind finishes. The second check then catches field
        // changes made by bind itself or by that listener.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Writes the inherited tip field; null is accepted and stored as is.
     */
    public PayNormalSuccessHeaderModel setMoney(@Nullable String money) {
        // Every setter calls onMutation() before writing its field; keep that order in any new setter.
        onMutation();
        this.tip = money;
        return this;
    }

    /**
     * Stores the listener in the inherited clickListener field, and equals tracks only whether it
     * is null.
     */
    public PayNormalSuccessHeaderModel setOnClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

}
