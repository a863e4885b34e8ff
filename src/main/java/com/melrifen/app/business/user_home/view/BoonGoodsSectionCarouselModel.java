/*
 * Epoxy model for a goods section built around a carousel model, adding bound and unbound listener
 * hooks, fluent setters and debug checks on top of BoonGoodsSectionModel. Each builder-style
 * method calls the superclass and returns this same type so calls can be chained. Equality and
 * hashing cover the inherited section fields plus whether each listener is set. Epoxy's validation
 * compares that state at add time, before bind and after bind, so a change made after addTo that
 * alters the hash can be reported when its debug validation is on.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.ModelGroupHolder;

public class BoonGoodsSectionCarouselModel extends BoonGoodsSectionModel implements GeneratedModel<ModelGroupHolder> {

    /**
     * Only whether this listener is set takes part in equals and hashCode, not which listener it
     * is.
     */
    private OnModelBoundListener<BoonGoodsSectionCarouselModel, ModelGroupHolder> onModelBoundListener;
    private OnModelUnboundListener<BoonGoodsSectionCarouselModel, ModelGroupHolder> onModelUnboundListener;

    /**
     * The carousel model goes straight to the superclass; nothing else is stored here.
     */
    public BoonGoodsSectionCarouselModel(@NonNull EpoxyModel<? extends Carousel> modelBuilder) {
        super(modelBuilder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Recording the model after the superclass adds it gives Epoxy the state that the later
        // validate calls compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, ModelGroupHolder holder, int position) {
        super.handlePreBind(viewHolder, holder, position);
        // Runs after the superclass pre-bind, so a change made between addTo and binding is caught
        // here, before any bind listener sees the holder.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ModelGroupHolder holder, int position) {
        super.handlePostBind(holder, position);
        // The listener runs before the check below, so a listener that changes this model is also
        // caught as a change during the bind call.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(ModelGroupHolder holder) {
        super.unbind(holder);
        // Runs after the superclass has unbound the holder; with no listener set this is a plain
        // unbind.
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    public BoonGoodsSectionCarouselModel showBottomSpace(boolean showBottomSpace) {
        // onMutation comes before the write so Epoxy can reject the change while the model is
        // already added to a controller, before any state is altered.
        onMutation();
        // The flag is stored in the inherited defaultDivider field, which equals, hashCode and
        // toString all read.
        this.defaultDivider = showBottomSpace;
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public BoonGoodsSectionCarouselModel hide() {
        super.hide();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BoonGoodsSectionCarouselModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BoonGoodsSectionCarouselModel that = (BoonGoodsSectionCarouselModel) o;
        // Listeners are compared by presence only, so two models with different non-null bound
        // listeners still count as equal and swapping one set listener for another does not change
        // the result.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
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
        // Uses the same fields in the same order as equals, so equal models hash equal; each step
        // is 31 * result + value, e.g. a prior result of 2 and a set bound listener gives 31 * 2 +
        // 1 = 63.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Lists the inherited fields under labels of its own, then appends the superclass string.
        return "BoonGoodsSectionModel_{showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset + ", showBottomDivider=" + useHalfPixel
                + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin=" + insetEnd + "}"
                + super.toString();
    }
}
