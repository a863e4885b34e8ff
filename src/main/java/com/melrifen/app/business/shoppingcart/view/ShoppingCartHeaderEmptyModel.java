/*
 * Adds to the empty-cart base model the Epoxy calls a controller drives. The chained setters call
 * onMutation before changing anything, and addTo records the model's state. The pre-bind and
 * post-bind hooks check that state again around each bind. equals and hashCode compare the
 * listener fields only by whether each is set, so a model rebuilt with a new listener of the same
 * kind is treated as unchanged by the diff.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;

/**
 * 购物车空头
 */

public class ShoppingCartHeaderEmptyModel extends ShoppingCartHeaderEmptyBaseModel implements GeneratedModel<ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> {

    private OnModelBoundListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> boundListener;

    private OnModelUnboundListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> unboundListener;

    private OnModelVisibilityChangedListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> visibilityChangedListener;

    private OnModelVisibilityStateChangedListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> visibilityStateChangedListener;

    /**
     * Returns a fresh, empty holder; Epoxy then calls its bindView to fill in the text views
     * before any bind.
     */
    @Override
    protected ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder createNewHolder(ViewParent parent) {
        return new ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder();
    }

    /**
     * The bound listener runs before the check, so a listener that changes this model during the
     * callback is caught by the validation that follows.
     */
    @Override
    public void handlePostBind(ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder objectHolder, int position) {
        OnModelBoundListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, objectHolder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder objectHolder, int position) {
        // Checks that the model was not changed between addTo and this bind, using the state
        // addWithDebugValidation recorded.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder objectHolder) {
        // super.unbind runs first and clears both click listeners, so the unbound listener sees a
        // holder that is already released.
        super.unbind(objectHolder);
        OnModelUnboundListener<ShoppingCartHeaderEmptyModel, ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, objectHolder);
        }
    }

    /**
     * The identity and type checks come first, then the base comparison of id, layout and shown
     * state, then presence-only checks of the listeners.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ShoppingCartHeaderEmptyModel)) return false;
        if (!super.equals(o)) return false;
        ShoppingCartHeaderEmptyModel that = (ShoppingCartHeaderEmptyModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        // Only null-ness is compared, so two models with different non-null click listeners are
        // equal.
        return (onClickListener == null) == (that.onClickListener == null);
    }

    @Override
    public int hashCode() {
        // Each listener adds only 1 or 0 to match equals. For example, with only onClickListener
        // set the result is the base hash times 31 to the fifth, plus 1.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the click listener and then the base model's own text.
        return "ShoppingCartHeaderEmptyModel_{" +
                "onClickListener=" + onClickListener +
                "}" + super.toString();
    }

    /**
     * Adds the model to the controller, then records its current state so later binds can check it
     * has not changed.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * onMutation comes before the write so Epoxy can reject a change to a model that is already
     * added to a controller, before the field changes.
     */
    public ShoppingCartHeaderEmptyModel setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Each id, layout, span and show override calls the base method unchanged and only narrows the
     * return type so chained calls keep this class.
     */
    @Override
    public ShoppingCartHeaderEmptyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ShoppingCartHeaderEmptyModel id(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public ShoppingCartHeaderEmptyModel id(@Nullable CharSequence id, @Nullable CharSequence... otherIds) {
        super.id(id, otherIds);
        return this;
    }

    @Override
    public ShoppingCartHeaderEmptyModel id(@Nullable CharSequence id, long otherId) {
        super.id(id, otherId);
        return this;
    }

    /**
     * Replaces the layout that getDefaultLayout would otherwise supply.
     */
    @Override
    public ShoppingCartHeaderEmptyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * When a callback is set, Epoxy asks it for the span size instead of getSpanSize, which would
     * otherwise always return the full span count.
     */
    @Override
    public ShoppingCartHeaderEmptyModel spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * With false, the model stays in the list but its view is hidden.
     */
    @Override
    public ShoppingCartHeaderEmptyModel show(boolean show) {
        super.show(show);
        return this;
    }

}
