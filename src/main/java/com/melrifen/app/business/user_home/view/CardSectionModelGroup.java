/*
 * Concrete Epoxy model group for the rounded card section, adding lifecycle handling on top of
 * CardSectionBase: debug validation at add time, hash checks before and after bind, and optional
 * bound and unbound callbacks. Its equals, hashCode and toString extend the base results with the
 * inherited divider and inset fields, so changing any of them marks the model as changed for
 * diffing. showBottomSpace is its only setter and writes the inherited defaultDivider field.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;

public class CardSectionModelGroup extends CardSectionBase implements GeneratedModel<ModelGroupHolder> {

    /**
     * Lifecycle callbacks, compared only by null-ness in equals and hashCode.
     */
    private OnModelBoundListener<CardSectionModelGroup, ModelGroupHolder> boundListener;
    private OnModelUnboundListener<CardSectionModelGroup, ModelGroupHolder> unbindListener;
    private OnModelVisibilityStateChangedListener<CardSectionModelGroup, ModelGroupHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<CardSectionModelGroup, ModelGroupHolder> visibilityChangedListener;

    public CardSectionModelGroup(EpoxyModel<?>... children) {
        super(children);
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        // The card's unbind runs first, resetting outline and clipping, before the unbound
        // callback sees the holder.
        super.unbind(holder);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public void addTo(EpoxyController epoxyController) {
        // Registers with the controller, then records the add-time state that the later hash
        // checks compare against.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(@NonNull EpoxyViewHolder holder, @NonNull ModelGroupHolder object, int position) {
        // Fails if the model's hashCode changed after it was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(@NonNull ModelGroupHolder object, int position) {
        // Callback first, then validation, so a change made inside the callback is also caught.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CardSectionModelGroup)) return false;
        // Beyond base equality, callback presence and every inherited divider and inset value must
        // match; the last comparison is returned directly.
        if (!super.equals(o)) return false;
        CardSectionModelGroup that = (CardSectionModelGroup) o;
        if (((boundListener == null) != (that.boundListener == null))) {
            return false;
        }
        if (((unbindListener == null) != (that.unbindListener == null))) {
            return false;
        }
        if (((visibilityChangedListener == null) != (that.visibilityChangedListener == null))) {
            return false;
        }
        if (((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Multiply-by-31 chain over the same fields as equals; int fields add their raw value, so
        // dividerHeight 1 versus 2 changes the final hash by 31 to the fifth power, as five more
        // fields are chained after it.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Each inherited field is printed under the label before it, for example defaultDivider as
        // showBottomSpace.
        return "CardSectionModelGroup_{" +
                "showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" +
                super.toString();
    }

    @Override
    public CardSectionModelGroup id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CardSectionModelGroup id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CardSectionModelGroup id(@Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public CardSectionModelGroup id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public CardSectionModelGroup layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CardSectionModelGroup show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CardSectionModelGroup spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public CardSectionModelGroup showBottomSpace(
            boolean showBottomSpace) {
        // onMutation runs before the write, so a change to an already added model is rejected
        // before defaultDivider changes; the stored value then counts in equals and hashCode.
        onMutation();
        this.defaultDivider = showBottomSpace;
        return this;
    }

}
