/*
 * Epoxy model over PayOtherSuccessHeaderBase that adds chainable setters for tip and tip2 along
 * with equality, hashing and bind validation. Each setter calls onMutation first, and Epoxy's
 * onMutation throws once the model has been added. addTo adds the model and stores its hashCode,
 * and handlePreBind and handlePostBind compare against that stored hash. Both tip strings
 * therefore feed equals and hashCode, which Epoxy also uses to tell whether a row's content
 * changed between builds.
 */
package com.melrifen.app.business.order_detail.model;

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

public class PayOtherSuccessHeaderModel extends PayOtherSuccessHeaderBase
        implements GeneratedModel<PayOtherSuccessHeaderBase.PayOtherSuccessHolder> {

    /**
     * Only onModelBoundListener (in handlePostBind) and onModelVisibilityChangedListener (in
     * unbind) are ever invoked. All four count in equals and hashCode only by being set or not.
     */
    private OnModelBoundListener<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelBoundListener;
    private OnModelUnboundListener<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelVisibilityChangedListener;
    private OnModelVisibilityChangedListener<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<PayOtherSuccessHeaderModel, PayOtherSuccessHolder> onModelUnboundListener;

    @Override
    protected PayOtherSuccessHolder createNewHolder(ViewParent parent) {
        return new PayOtherSuccessHolder();
    }

    @Override
    public void unbind(PayOtherSuccessHolder holder) {
        // The base unbind is empty, so the listener call is the only work done on unbind.
        super.unbind(holder);
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Both tip strings are compared by value after the listener presence checks. This class adds
     * no click listener, so there is none to compare.
     */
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
        if (tip != null ? !tip.equals(that.tip) : that.tip != null) {
            return false;
        }
        // Two null tip2 values are equal, but null and "" are not, even though bind shows both as
        // an empty text view.
        return tip2 != null ? tip2.equals(that.tip2) : that.tip2 == null;
    }

    /**
     * Follows equals in the 31-multiplier scheme, with tip and tip2 in separate steps. Swapping
     * their values, e.g. tip "a" and tip2 null versus tip null and tip2 "a", weights
     * "a".hashCode() by 31 in the first case and by 1 in the second, so the two usually hash
     * differently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        result = 31 * result + (tip2 != null ? tip2.hashCode() : 0);
        return result;
    }

    /**
     * Prints both tips, then the superclass description after the brace.
     */
    @Override
    public String toString() {
        return "PayOtherSuccessHeaderModel_{"
                + "tip=" + tip
                + ", tip2=" + tip2
                + "}"
                + super.toString();
    }

    /**
     * This override and the id, layout and spanSizeOverride ones below only return this class so
     * calls can chain into setTip and setTip2.
     */
    @Override
    public PayOtherSuccessHeaderModel show(boolean hidden) {
        super.show(hidden);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PayOtherSuccessHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base call places the model in the controller. The follow-up stores the hash that
        // later bind checks compare against.
        super.addTo(controller);
        // addWithDebugValidation(controller) follows the base call.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, PayOtherSuccessHolder object, int position) {
        // Throws with this message and the position if tip or tip2 changed between being added and
        // being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(PayOtherSuccessHolder object, int position) {
        // The bound listener is called once bind has filled the views. The check after it catches
        // any change made during bind or by the listener.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * null is stored as given; bind later shows it as an empty string.
     */
    public PayOtherSuccessHeaderModel setTip(@Nullable String tip) {
        // Setters call onMutation() before assigning; new setters should do the same.
        onMutation();
        this.tip = tip;
        return this;
    }

    /**
     * Follows the same rule as setTip: onMutation is called first, and a null value shows as empty
     * text.
     */
    public PayOtherSuccessHeaderModel setTip2(@Nullable String tip2) {
        onMutation();
        this.tip2 = tip2;
        return this;
    }
}
