/*
 * Concrete Epoxy model for one fund-flow row. setItem and setOnModelBoundListener call onMutation
 * before changing state, so Epoxy can reject changes after the model is added. handlePreBind and
 * handlePostBind check that the state has not changed since the model was added, and the bound
 * listener set by the adapter runs after each bind. equals and hashCode are built from the item
 * and from whether each listener is set, and they decide whether Epoxy rebinds a row after a
 * rebuild.
 */
package com.melrifen.app.business.financial_statement.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.model.financial.FinancialItem;

public class FinancialItemModel extends FinancialItemBaseModel implements
        GeneratedModel<FinancialItemBaseModel.ItemHolder> {
    /**
     * Only the bound listener has a setter here, and all four listeners enter equals and hashCode
     * only by whether they are set.
     */
    private OnModelBoundListener<FinancialItemModel, FinancialItemBaseModel.ItemHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FinancialItemModel, FinancialItemBaseModel.ItemHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FinancialItemModel, FinancialItemBaseModel.ItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FinancialItemModel, FinancialItemBaseModel.ItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    /**
     * FinancialAdapter passes itself here, so it is told of each bind of a row.
     */
    public FinancialItemModel setOnModelBoundListener(OnModelBoundListener<FinancialItemModel, FinancialItemBaseModel.ItemHolder> listener) {
        onMutation();
        onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Runs before bind and fails if a setter changed the model after it was added to the
     * controller.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final FinancialItemBaseModel.ItemHolder dataBinding, final int position) {
        // validate that binding did not change the current model
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    /**
     * Calls the listener with this model, the holder and the adapter position, then checks again
     * so that a listener that changes the model is caught.
     */
    @Override
    public void handlePostBind(final FinancialItemBaseModel.ItemHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);

        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(FinancialItemBaseModel.ItemHolder holder) {
        // The base unbind does nothing beyond Epoxy's default; the unbound listener runs after it.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }

    }

    /**
     * ItemHolder is an inner class of the base model, so each holder is tied to the model that
     * created it.
     */
    @Override
    protected FinancialItemBaseModel.ItemHolder createNewHolder(android.view.ViewParent parent) {
        return new FinancialItemBaseModel.ItemHolder();
    }

    /**
     * The id overloads only narrow the return type so setter chains continue; FinancialAdapter
     * uses id(long) with the log id.
     */
    @Override
    public FinancialItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FinancialItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FinancialItemModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public FinancialItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public FinancialItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public FinancialItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FinancialItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * A null item makes bind return early, so the recycled views keep what they showed before.
     */
    public FinancialItemModel setItem(@Nullable FinancialItem item) {
        onMutation();
        this.item = item;
        return this;
    }

    @Override
    public String toString() {
        return "FinancialItemModel_{" +
                "item=" + item +
                "}" + super.toString();
    }

    /**
     * After the base add, addWithDebugValidation records the state that the pre-bind and post-bind
     * checks compare against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Two rows are equal when their items are equal by FinancialItem.equals and the same listeners
     * are set or unset; replacing one listener object with another does not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FinancialItemModel)) return false;
        if (!super.equals(o)) return false;

        FinancialItemModel that = (FinancialItemModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        return item != null ? item.equals(that.item) : that.item == null;
    }

    /**
     * Matches equals: each listener adds 1 or 0 and the item adds its own hash, with the running
     * total multiplied by 31 at every step.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        return result;
    }
}
