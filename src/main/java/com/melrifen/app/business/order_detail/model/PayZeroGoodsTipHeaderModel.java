/*
 * Epoxy model over PayZeroGoodsTipBaseModel that adds a chainable adapter setter, equality,
 * hashing and bind checks. setAdapter calls onMutation first, which Epoxy makes throw once the
 * model has been added. addTo adds the model and stores its hashCode, and both bind hooks compare
 * against it. The adapter enters equals and hashCode only by whether it is set, so a model
 * carrying a different adapter instance can still equal the previous one.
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
import com.melrifen.app.business.order_detail.adpater.PayTipBannerAdapter;

public class PayZeroGoodsTipHeaderModel extends PayZeroGoodsTipBaseModel
        implements GeneratedModel<PayZeroGoodsTipBaseModel.PayZeroGoodsTipHolder> {

    /**
     * Only onModelBoundListener (in handlePostBind) and onModelVisibilityChangedListener (in
     * unbind) are called. All four count only by presence in equals and hashCode.
     */
    private OnModelBoundListener<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelBoundListener;
    private OnModelUnboundListener<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelVisibilityChangedListener;
    private OnModelVisibilityChangedListener<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<PayZeroGoodsTipHeaderModel, PayZeroGoodsTipHolder> onModelUnboundListener;

    @Override
    protected PayZeroGoodsTipHolder createNewHolder(ViewParent parent) {
        return new PayZeroGoodsTipHolder();
    }

    @Override
    public void unbind(PayZeroGoodsTipHolder holder) {
        // The base unbind stops the banner's scrolling before the listener is told.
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
        // The instanceof check rejects other types; the superclass check that follows covers
        // Epoxy's own state.
        if (!(o instanceof PayZeroGoodsTipHeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PayZeroGoodsTipHeaderModel that = (PayZeroGoodsTipHeaderModel) o;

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
        // The adapter counts only by being null or not, so two models with different non-null
        // adapters, whatever their data, compare equal here.
        return (adapter == null) == (that.adapter == null);
    }

    /**
     * Follows equals: each listener and the adapter add 1 or 0. Replacing one non-null adapter
     * with another leaves the hash unchanged, so the add-time check does not fire.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (adapter != null ? 1 : 0);
        return result;
    }

    /**
     * Prints the adapter through its own toString, then the superclass description.
     */
    @Override
    public String toString() {
        return "PayZeroGoodsTipHeaderModel_{"
                + "adapter=" + adapter
                + "}"
                + super.toString();
    }

    /**
     * This override and the id, layout and spanSizeOverride ones below only narrow the return type
     * so calls chain into setAdapter.
     */
    @Override
    public PayZeroGoodsTipHeaderModel show(boolean hidden) {
        super.show(hidden);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PayZeroGoodsTipHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base call adds the model to the controller. The follow-up stores the hash used by
        // the bind checks.
        super.addTo(controller);
        // addWithDebugValidation(controller) follows the base call.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, PayZeroGoodsTipHolder object, int position) {
        // Throws with this message and the position if the stored hash no longer matches, for
        // example if the adapter went from null to set after adding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(PayZeroGoodsTipHolder object, int position) {
        // The listener runs after bind has attached the adapter and set scrolling. The check after
        // it catches changes made during bind.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A null adapter is stored as is, and bind then leaves the banner untouched.
     */
    public PayZeroGoodsTipHeaderModel setAdapter(@Nullable PayTipBannerAdapter adapter) {
        // onMutation() precedes the assignment, as in every setter here.
        onMutation();
        this.adapter = adapter;
        return this;
    }

}
