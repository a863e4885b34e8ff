/*
 * Epoxy model for a list row that shows one string-resource id, text, through a plain
 * BaseViewHolder. A controller calls addTo, which records the model's state. handlePreBind and
 * handlePostBind then check that this state has not changed. unbind hands off to the base class
 * before notifying an unbound listener. Setters call onMutation and return this so calls chain,
 * and equals and hashCode decide when Epoxy's diffing treats two instances as the same content.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.common.view.BaseViewHolder;

public class ShoppingCartRecommendHeaderModel extends ShoppingCartRecommendHeaderBaseModel
        implements GeneratedModel<BaseViewHolder> {
    /**
     * Optional lifecycle callbacks; handlePostBind and unbind invoke the bound and unbound ones
     * only when they are non-null.
     */
    private OnModelBoundListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> onModelBoundListener;
    private OnModelUnboundListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> onModelVisibilityChangedListener;

    @Override
    public void unbind(BaseViewHolder holder) {
        // The base unbind runs first, so the listener sees the holder after the superclass has
        // finished with it.
        super.unbind(holder);
        OnModelUnboundListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShoppingCartRecommendHeaderModel)) {
            return false;
        }
        // Fields held above this class are compared by the superclass before any of this class's
        // own checks run.
        if (!super.equals(o)) {
            return false;
        }
        ShoppingCartRecommendHeaderModel that = (ShoppingCartRecommendHeaderModel) o;
        // Listeners only take part in equality by whether they are set
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // text is a resource id, so plain int comparison is enough: two models pointing at the
        // same string resource are equal.
        return text == that.text;
    }

    @Override
    public int hashCode() {
        // Each step is result = 31 * result + term and must stay in step with equals. With super
        // hash h, no listeners set and text t, the steps give 31h, 961h, 29791h, 923521h, then
        // 28629151h + t; int overflow just wraps.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + text;
        return result;
    }

    @Override
    public String toString() {
        return "ShoppingCartRecommendHeaderModel_{text=" + text + "}" + super.toString();
    }

    @Override
    protected BaseViewHolder createNewHolder(ViewParent parent) {
        // The parent is not used; the holder starts empty.
        return new BaseViewHolder();
    }

    /**
     * onMutation runs before the write so Epoxy can reject a change to a model that was already
     * added to a controller.
     */
    public ShoppingCartRecommendHeaderModel text(@StringRes int text) {
        onMutation();
        this.text = text;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo puts the model in the controller, then addWithDebugValidation records its
        // state for the checks made at bind time.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BaseViewHolder object, int position) {
        // Throws if the model was changed after addTo, since the row about to be shown would no
        // longer match what the diff compared.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BaseViewHolder object, int position) {
        // The bound listener runs before the second check, so a listener that mutates the model is
        // caught as well.
        OnModelBoundListener<ShoppingCartRecommendHeaderModel, BaseViewHolder> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * These overrides return this subclass type so chained calls keep access to text().
     */
    @Override
    public ShoppingCartRecommendHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public ShoppingCartRecommendHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }
}
