/*
 * Concrete Epoxy model for the separator row that adds optional bound and unbound hooks, chainable
 * id, layout, span and show setters, and Epoxy's debug checks. Those checks ensure the model is
 * not changed between being added and being bound. It holds no data of its own, so for diffing two
 * instances differ only in the base model's state and in which hooks are set.
 */
package com.melrifen.app.business.popularize.promotion;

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
import com.melrifen.app.R;

/**
 * Concrete separator line model: bind listeners and change validation.
 */
public class PromotionLineModel extends PromotionLineBaseModel
        implements GeneratedModel<PromotionLineBaseModel.PromotionLineHolder> {
    /**
     * Optional hooks; equals and hashCode look only at whether each one is set.
     */
    private OnModelBoundListener<PromotionLineModel, PromotionLineBaseModel.PromotionLineHolder> onModelBoundListener;
    private OnModelUnboundListener<PromotionLineModel, PromotionLineBaseModel.PromotionLineHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<PromotionLineModel, PromotionLineBaseModel.PromotionLineHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<PromotionLineModel, PromotionLineBaseModel.PromotionLineHolder> onModelVisibilityChangedListener;

    /**
     * After the base model's check passes, two separators are equal when the same hooks are
     * present, whatever instances they are.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PromotionLineModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PromotionLineModel that = (PromotionLineModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        return (onModelVisibilityChangedListener == null) == (that.onModelVisibilityChangedListener == null);
    }

    /**
     * Matches equals: starting from the base hash, each hook folds in 1 when set or 0 when null.
     * With no hooks set the result is the base hash multiplied by 31 four times, so a base of 1
     * gives 923521.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PromotionLineModel_{}" + super.toString();
    }

    /**
     * Returns a fresh holder; this class adds no view lookups to it.
     */
    @Override
    protected PromotionLineBaseModel.PromotionLineHolder createNewHolder(android.view.ViewParent parent) {
        return new PromotionLineBaseModel.PromotionLineHolder();
    }

    /**
     * Records the state right after registering so the bind checks have a baseline to compare
     * against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Before binding, compares the current state with the recorded one and fails if it moved.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, PromotionLineBaseModel.PromotionLineHolder objectToBind, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound hook runs before the second check, so changes made inside the hook are caught as
     * well.
     */
    @Override
    public void handlePostBind(PromotionLineBaseModel.PromotionLineHolder objectToBind, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, objectToBind, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The base unbind runs first, then the unbound hook.
     */
    @Override
    public void unbind(PromotionLineBaseModel.PromotionLineHolder holder) {
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    /**
     * These overrides only return this class so that setters can be chained.
     */
    @Override
    public PromotionLineModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PromotionLineModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PromotionLineModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PromotionLineModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public PromotionLineModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PromotionLineModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public PromotionLineModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Default row layout unless layout() sets another.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_line_transparent_height6;
    }
}
