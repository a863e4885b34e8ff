package com.melrifen.app.business.order.view;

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
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * Row model that always uses layout_order_search_empty and fills a whole grid row. It has no
 * attributes of its own. Its listeners count for equality only by whether they are set.
 */
public class OrderSearchEmptyViewModel extends q<OrderSearchEmptyView> implements v<OrderSearchEmptyView> {
    private j0<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> modelBoundListener_epoxyGeneratedModel;
    private n0<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> visibilityChangedListener_epoxyGeneratedModel;
    private p0<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> visibilityStateChangedListener_epoxyGeneratedModel;
    private o0<com.melrifen.app.business.order.view.OrderSearchEmptyViewModel, OrderSearchEmptyView> focusChangedListener_epoxyGeneratedModel;

    public OrderSearchEmptyViewModel() {
        new BitSet(0);
    }

    /**
     * Calls super first. The visibility-changed listener is told only when one has been set.
     */
    public void e(OrderSearchEmptyView object) {
        super.e(object);
        if (this.visibilityChangedListener_epoxyGeneratedModel != null) {
            this.visibilityChangedListener_epoxyGeneratedModel.a(this, object);
        }

    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof OrderSearchEmptyViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            com.melrifen.app.business.order.view.OrderSearchEmptyViewModel that = (com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)o;
            // Listeners are compared only as set or unset. Swapping one listener for another
            // leaves two models equal, so that alone does not count as a change.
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

    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 0 or 1, which keeps hashCode consistent with equals. With only the
        // bound listener set: ((((h*31)+1)*31+0)*31+0)*31+0.
        result = 31 * result + (this.modelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.focusChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        return result;
    }

    public String toString() {
        return "OrderSearchEmptyViewModel_{}" + super.toString();
    }

    /**
     * These a(...) overloads forward to the named setters and return this, so calls can be
     * chained.
     */
    public q<OrderSearchEmptyView> a(long id) {
        this.setId(id);
        return this;
    }

    public q<OrderSearchEmptyView> a(@Nullable CharSequence text) {
        this.setText(text);
        return this;
    }

    public q<OrderSearchEmptyView> a(@Nullable CharSequence text, long id) {
        this.setTextWithId(text, id);
        return this;
    }

    public q<OrderSearchEmptyView> a(@Nullable CharSequence text, @Nullable CharSequence... id) {
        this.setTextArray(text, id);
        return this;
    }

    public q<OrderSearchEmptyView> a(@LayoutRes int layoutRes) {
        this.setLayout(layoutRes);
        return this;
    }

    public q<OrderSearchEmptyView> a(boolean shown) {
        this.setShown(shown);
        return this;
    }

    public q<OrderSearchEmptyView> a(@Nullable q.b_2 spanSizeOverride) {
        this.setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    public void a(n controller) {
        super.a(controller);
        this.b(controller);
    }

    /**
     * The holder and the bound view are not used here. Only the message and position are passed
     * on.
     */
    public void a(EpoxyViewHolder holder, OrderSearchEmptyView boundObject, int position) {
        this.a("The model was changed between being added to the controller and being bound.", position);
    }

    public void a(OrderSearchEmptyView object) {
        super.a(object);
    }

    /**
     * There are no fields of its own to diff. Both branches therefore end in the base a(object),
     * whatever the previous model was.
     */
    public void a(OrderSearchEmptyView object, q previousModel) {
        if (!(previousModel instanceof com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)) {
            this.a(object);
        } else {
            com.melrifen.app.business.order.view.OrderSearchEmptyViewModel that = (com.melrifen.app.business.order.view.OrderSearchEmptyViewModel)previousModel;
            super.a(object);
        }
    }

    /**
     * The listener gets this model, the view and the position. The "during the bind call" check
     * runs after it, so it also covers changes made inside the listener.
     */
    public void a(OrderSearchEmptyView object, int position) {
        if (this.modelBoundListener_epoxyGeneratedModel != null) {
            this.modelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        this.a("The model was changed during the bind call.", position);
    }

    /**
     * The setters return the concrete type, while the a(...) overloads return the base type.
     */
    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setId(long id) {
        super.a(id);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setText(@Nullable CharSequence text) {
        super.a(text);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setTextArray(@Nullable CharSequence text, @Nullable CharSequence... id) {
        super.a(text, id);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setTextWithId(@Nullable CharSequence text, long id) {
        super.a(text, id);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setLayout(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public com.melrifen.app.business.order.view.OrderSearchEmptyViewModel setShown(boolean shown) {
        super.a(shown);
        return this;
    }

    @LayoutRes
    protected int a() {
        return R.layout.layout_order_search_empty;
    }

    /**
     * Always claims every span. For example, a 4-span grid gives 4 whatever the position or item
     * count.
     */
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
