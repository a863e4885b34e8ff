/*
 * Epoxy model for a plain spacer row between promotion entries, with no data fields of its own. It
 * adds Epoxy's change checks around binding, optional bound and unbound listeners, and covariant
 * builder methods over PromotionLineModelBase. Equality and hashing depend only on the base model
 * state and on whether each listener is null, so any two spacers with the same id and layout
 * compare equal.
 */
package com.melrifen.app.business.popularize.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;

public class PromotionLineModel extends PromotionLineModelBase implements GeneratedModel<PromotionLineModelBase.LineHolder> {
    private OnModelBoundListener<PromotionLineModel, PromotionLineModelBase.LineHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<PromotionLineModel, PromotionLineModelBase.LineHolder> onModelUnboundListener_epoxyGeneratedModel;


    @Override
    public void handlePreBind(EpoxyViewHolder holder, PromotionLineModelBase.LineHolder object, int position) {
        // Checks that nothing changed after the model was added to a controller and before its
        // views are bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
    @Override
    public void handlePostBind(PromotionLineModelBase.LineHolder object, int position) {

        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        // The bound listener runs first, so any change it makes to the model is also caught by
        // this check.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    @Override
    public void unbind(LineHolder object) {
        // Base cleanup runs before the unbound listener is told.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }
    @Override
    public PromotionLineModel id(long id) {
        super.id(id);
        return this;
    }
    @Override
    public PromotionLineModel id(long id1, long id2) {
        super.id(id1, id2);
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
    public PromotionLineModel id(@Nullable CharSequence key, long hash) {
        super.id(key, hash);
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

    @Override
    public PromotionLineModel reset() {
        // There are no fields of its own to clear, so the base reset is enough.
        super.reset();

        return this;
    }

    @Override
    protected PromotionLineModelBase.LineHolder createNewHolder(android.view.ViewParent parent) {
        // The holder has no views of its own to look up.
        return new PromotionLineModelBase.LineHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // A transparent divider layout is used unless layout() sets another one.
        return R.layout.layout_line_transparent_height6;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the model's state right after adding, for the checks made at bind time.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PromotionLineModel)) return false;
        if (!super.equals(o)) return false;
        PromotionLineModel that = (PromotionLineModel) o;
        // With no data fields, only the base state and the presence of each listener decide
        // equality.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in the same null-ness flags as equals, keeping the two consistent.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints an empty field list, since the model holds no fields of its own.
        return "PromotionLineModel_{" +
                "}" + super.toString();
    }

}
