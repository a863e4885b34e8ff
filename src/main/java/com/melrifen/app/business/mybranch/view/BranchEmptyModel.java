/*
 * Wraps TeamMemberEmptyModel as an Epoxy row that carries optional bind, unbind and visibility
 * callbacks and keeps Epoxy's change checks. addTo registers the model and records its state, and
 * handlePreBind and handlePostBind compare hashCode against that record around each bind. unbind
 * forwards to any unbound listener after the parent class has unbound. equals and hashCode extend
 * the parent's with one flag per callback, so Epoxy's diffing sees a row as changed only when a
 * callback appears or disappears. The id, layout, spanSizeOverride and show overloads only
 * delegate and return this so calls can be chained.
 */
package com.melrifen.app.business.mybranch.view;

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
import com.melrifen.app.common.view.BaseViewHolder;

public class BranchEmptyModel extends TeamMemberEmptyModel implements GeneratedModel<BaseViewHolder> {
    /**
     * Optional callbacks; equals and hashCode look only at whether each is null, never at which
     * instance is held.
     */
    private OnModelBoundListener<BranchEmptyModel, BaseViewHolder> boundListener;
    private OnModelUnboundListener<BranchEmptyModel, BaseViewHolder> unboundListener;
    private OnModelVisibilityChangedListener<BranchEmptyModel, BaseViewHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<BranchEmptyModel, BaseViewHolder> visibilityStateChangedListener;

    @Override
    public boolean equals(Object o) {
        // Equal only when the other object is a BranchEmptyModel, the parent's equals agrees, and
        // each callback slot is null in both or set in both; two models holding different listener
        // objects still compare equal.
        if (this == o) return true;
        if (!(o instanceof BranchEmptyModel)) return false;
        if (!super.equals(o)) return false;

        BranchEmptyModel that = (BranchEmptyModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds one 0/1 flag per callback into the parent's hash with the usual 31 multiplier;
        // with parent hash h and no callbacks the result is 31^4 * h = 923521 * h, and a bound
        // listener alone adds 31^3 = 29791.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // No fields of its own to print, so the braces stay empty and the parent's text follows.
        return "BranchEmptyModel_{}" + super.toString();
    }

    @Override
    protected BaseViewHolder createNewHolder(android.view.ViewParent parent) {
        // Returns a plain BaseViewHolder; binding its views is left to the parent class.
        return new BaseViewHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Must follow super.addTo: it records the model's hashCode when it is added, and the two
        // validate calls below compare against that record when the controller has debug
        // validation on.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BaseViewHolder object, int position) {
        // Throws when hashCode now differs from the value recorded in addTo, meaning a field
        // changed after the model was handed to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
    @Override
    public void handlePostBind(BaseViewHolder object, int position) {
        // The bound listener runs after the view is bound, and the check right after it also
        // catches a listener that changes this model.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    @Override
    public void unbind(BaseViewHolder object) {
        // Parent cleanup runs first, so the unbound listener sees a holder that is already
        // unbound.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * The id overloads set Epoxy's stable id, which matches this row across rebuilds; they return
     * this only so setters can be chained.
     */
    public BranchEmptyModel id(long id) {
        super.id(id);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.id(key, value);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    public BranchEmptyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public BranchEmptyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public BranchEmptyModel show(boolean show) {
        super.show(show);
        return this;
    }
}
