/*
 * Wraps the withdraw-record row model with the fluent setters, listener hooks and id, layout,
 * visibility and span overrides that an Epoxy controller uses to build and diff list rows. Each
 * setter that changes row state calls onMutation first, so Epoxy can refuse a change made after
 * the model was added to a controller. The parent's row state (header flag, record and click
 * listener) and which listeners are set feed equals and hashCode. The pre-bind and post-bind
 * checks compare that hash against the value recorded when addTo ran. The id, layout, show and
 * span overrides route through helper methods that call the parent's version.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.view.View;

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
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;

public class WithdrawRecordItemEpoxyModel extends WithdrawRecordItemModel implements GeneratedModel<WithdrawRecordItemModel.WithdrawRecordHolder> {
    /**
     * Optional hook run after each bind with this model, the holder and the adapter position; it
     * is set through onBind.
     */
    private OnModelBoundListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> boundListener;
    /**
     * Optional hook run at the end of unbind, after the parent has detached the click listener and
     * cleared the holder's record.
     */
    private OnModelUnboundListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> unbindListener;
    private OnModelVisibilityChangedListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> visibilityListener;

    public WithdrawRecordItemEpoxyModel() {
    }


    /**
     * The bound listener runs first and the hash check second, so a listener that changes this
     * model during the bind is reported, together with the position it was bound at.
     */
    @Override
    public void handlePostBind(WithdrawRecordItemModel.WithdrawRecordHolder object, int position) {
        OnModelBoundListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> l = boundListener;
        if (l != null) {
            l.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Before bind, checks that the hash still matches the one recorded when the model was added,
     * so a setter called in between fails this check.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, WithdrawRecordItemModel.WithdrawRecordHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Replaces any earlier bound listener, and passing null removes it. Because it goes through
     * onMutation, it must be called before the model is added to a controller.
     */
    public WithdrawRecordItemEpoxyModel onBind(OnModelBoundListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> listener) {
        onMutation();

        boundListener = listener;
        return this;
    }

    /**
     * The parent's cleanup runs before the unbound listener, so the listener sees a holder whose
     * record is already null and whose tip view has no click listener.
     */
    @Override
    public void unbind(WithdrawRecordItemModel.WithdrawRecordHolder object) {
        super.unbind(object);

        OnModelUnboundListener<WithdrawRecordItemEpoxyModel, WithdrawRecordItemModel.WithdrawRecordHolder> l = unbindListener;
        if (l != null) {
            l.onModelUnbound(this, object);
        }

    }


    /**
     * Listeners are compared only by whether they are set, not by instance. A model rebuilt with a
     * new click listener object therefore still equals the old one when the header flag and record
     * match. The record itself is compared with its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WithdrawRecordItemEpoxyModel)) return false;
        if (!super.equals(o)) return false;

        WithdrawRecordItemEpoxyModel that = (WithdrawRecordItemEpoxyModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unbindListener == null) != (that.unbindListener == null)) return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((visibilityListener == null) != (that.visibilityListener == null)) return false;
        if (hasHeader != that.hasHeader) return false;
        if (recordItem != null ? !recordItem.equals(that.recordItem) : that.recordItem != null)
            return false;
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Mirrors equals: each listener adds 1 or 0 at its step, and the record adds its own hash. For
     * example, with a parent hash h, all listeners null, no header and a null record, each of the
     * seven steps multiplies by 31 and adds 0, giving h times 31 to the seventh power, with int
     * overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (hasHeader ? 1 : 0);
        result = 31 * result + (recordItem != null ? recordItem.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WithDrawRecordItemModel_{" +
                "hasHeader=" + hasHeader +
                ", info=" + recordItem +
                ", onClickListener=" + clickListener +
                "}" + super.toString();
    }

    /**
     * Returns an empty holder; its views are looked up when Epoxy hands it the inflated layout.
     */
    protected WithdrawRecordItemModel.WithdrawRecordHolder createNewHolder(android.view.ViewParent parent) {
        return new WithdrawRecordItemModel.WithdrawRecordHolder();
    }

    /**
     * Returns this class's type so chained calls keep access to its setters. It goes through
     * idWithLong, whose super call reaches the parent's id instead of recursing into this
     * override.
     */
    @Override
    public WithdrawRecordItemEpoxyModel id(long id) {
        idWithLong(id);
        return this;
    }

    /**
     * The remaining id overloads return the parent type, so a chain that needs this class's
     * setters afterwards should use the idWith helpers directly.
     */
    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> id(@Nullable CharSequence key) {
        idWithCharSequence(key);
        return this;
    }

    /**
     * Also selects which of the parent's two default layouts is used, so changing it changes the
     * row's view type.
     */
    public WithdrawRecordItemEpoxyModel hasHeader(boolean hasHeader) {
        onMutation();
        this.hasHeader = hasHeader;
        return this;
    }

    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> id(@Nullable CharSequence key, long id) {
        idWithCharSequenceAndLong(key, id);
        return this;
    }

    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        idWithCharSequences(key1, keys);
        return this;
    }

    /**
     * An explicit layout set here takes the place of the one the parent picks from hasHeader.
     */
    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> layout(@LayoutRes int layoutRes) {
        layoutRes(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> show(boolean show) {
        showFlag(show);
        return this;
    }

    @Override
    public EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        spanSizeOverrideCallback(spanSizeOverride);
        return this;
    }

    /**
     * Adds the model first and then records its current hash for the pre-bind and post-bind
     * checks. After this point, setters are refused by onMutation or caught by those checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Null is allowed; the parent's bind then returns without touching the views.
     */
    public WithdrawRecordItemEpoxyModel info(@Nullable WithDrawRecordItem info) {
        onMutation();
        this.recordItem = info;
        return this;
    }

    /**
     * Attached to the tip view on bind; the handler can read the holder back from that view's tag.
     */
    public WithdrawRecordItemEpoxyModel onClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }


    /**
     * The idWith helpers call the parent's id methods directly, which keeps the overridden id
     * methods above from calling themselves.
     */
    public WithdrawRecordItemEpoxyModel idWithLong(long id) {
        super.id(id);
        return this;
    }

    public WithdrawRecordItemEpoxyModel idWithCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public WithdrawRecordItemEpoxyModel idWithCharSequences(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    public WithdrawRecordItemEpoxyModel idWithCharSequenceAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public WithdrawRecordItemEpoxyModel layoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public WithdrawRecordItemEpoxyModel spanSizeOverrideCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public WithdrawRecordItemEpoxyModel showFlag(boolean show) {
        super.show(show);
        return this;
    }
}
