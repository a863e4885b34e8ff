/*
 * Describes one full-width item for an Epoxy list, backed by OrderSearchEmptyView and the
 * layout_order_search_empty layout. The model has no data attributes of its own, so equality,
 * hashing and rebinding depend only on base model state and on whether each of four listener slots
 * is set. A bind passes through these calls in order: addTo, handlePreBind, bind, handlePostBind
 * and unbind. addTo records the model's state. handlePreBind and handlePostBind check that state
 * has not changed. handlePostBind and unbind also notify the listeners that are set.
 */
package com.melrifen.app.business.order.view;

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
import com.melrifen.app.R;

import java.util.BitSet;

public class OrderSearchEmptyViewModel extends EpoxyModel<OrderSearchEmptyView> implements GeneratedModel<OrderSearchEmptyView> {
    /**
     * Called from handlePostBind with the bound view and its adapter position.
     */
    private OnModelBoundListener<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> modelBoundListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelUnboundListener, which is called from unbind after the base unbind has run.
     */
    private OnModelUnboundListener<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> visibilityChangedListener_epoxyGeneratedModel;
    /**
     * In this class this slot and the next one are read only by equals and hashCode, and only as
     * set or null.
     */
    private OnModelVisibilityChangedListener<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> visibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> focusChangedListener_epoxyGeneratedModel;

    public OrderSearchEmptyViewModel() {
        new BitSet(0);
    }

    /**
     * The base unbind runs first, so the listener sees a view that has already been through the
     * base teardown.
     */
    public void unbind(OrderSearchEmptyView object) {
        super.unbind(object);
        if (this.visibilityChangedListener_epoxyGeneratedModel != null) {
            this.visibilityChangedListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }

    /**
     * Listener slots are compared by presence, not identity. Two models whose bound listeners are
     * different non-null objects still count as equal, so the Epoxy diff will not treat a listener
     * swap as a change.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof OrderSearchEmptyViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            com.melrifen.app.business.order.view.OrderSearchEmptyViewModel that = (com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)o;
            // For example, this side has a bound listener and the other side has none: true !=
            // false, so the models differ.
            if ((this.modelBoundListener_epoxyGeneratedModel == null) != (that.modelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.visibilityChangedListener_epoxyGeneratedModel == null) != (that.visibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.visibilityStateChangedListener_epoxyGeneratedModel == null) != (that.visibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else {
                return (this.focusChangedListener_epoxyGeneratedModel == null) == (that.focusChangedListener_epoxyGeneratedModel == null);
            }
        }
    }

    /**
     * Each listener slot adds 1 when set and 0 when null, which matches equals. For example, if
     * only the bound listener is set, the result is 31^4·h + 31^3, where h is the base hash.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.modelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.focusChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        return result;
    }

    /**
     * The braces are empty because the model has no attributes of its own to print.
     */
    public String toString() {
        return "OrderSearchEmptyViewModel_{}" + super.toString();
    }

    /**
     * These id/layout/show/spanSizeOverride overloads forward to the named setters and return this, so calls can be
     * chained.
     */
    public EpoxyModel<OrderSearchEmptyView> id(long id) {
        this.setId(id);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> id(@Nullable CharSequence key) {
        this.setId(key);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> id(@Nullable CharSequence key, long id) {
        this.setId(key, id);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        this.setId(key, otherKeys);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> layout(@LayoutRes int layoutRes) {
        this.setLayout(layoutRes);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> show(boolean shown) {
        this.setShown(shown);
        return this;
    }

    public EpoxyModel<OrderSearchEmptyView> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        this.setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * addWithDebugValidation runs after the base add and gives the two
     * validateStateHasNotChangedSinceAdded calls the reference state that they compare against.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    public void handlePreBind(EpoxyViewHolder holder, OrderSearchEmptyView boundObject, int position) {
        // If the model was mutated after addTo, the check reports this message with the item's
        // position.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void bind(OrderSearchEmptyView object) {
        super.bind(object);
    }

    /**
     * There are no fields of its own to diff. Both branches therefore end in the base bind(object),
     * whatever the previous model was.
     */
    public void bind(OrderSearchEmptyView object, EpoxyModel previousModel) {
        // When the previous model is another type, or null, this call goes through the
        // one-argument bind.
        if (!(previousModel instanceof com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)) {
            this.bind(object);
        } else {
            com.melrifen.app.business.order.view.OrderSearchEmptyViewModel that = (com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)previousModel;
            super.bind(object);
        }
    }

    public void handlePostBind(OrderSearchEmptyView object, int position) {
        // If no listener is set, the bound callback is skipped and only the validation below runs.
        if (this.modelBoundListener_epoxyGeneratedModel != null) {
            this.modelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        // The check runs after the listener, so a change the listener makes to this model is also
        // caught.
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The setters return the concrete type, while the id/layout/show overloads return the base type.
     */
    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setId(long id) {
        super.id(id);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }

    @LayoutRes
    protected int getDefaultLayout() {
        // This layout is used when layout()/setLayout has not supplied a different one.
        return R.layout.layout_order_search_empty;
    }

    /**
     * The item takes the whole row. With a 3-span grid the result is 3 at any position.
     */
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
