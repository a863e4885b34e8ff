/*
 * Concrete boon goods section model in the form Epoxy generates: its chained setters call
 * onMutation before writing touchCallback or the inherited bottom-space flag. equals, hashCode and
 * toString cover those values plus the inherited divider fields. addTo turns on debug validation,
 * and handlePreBind and handlePostBind check that no setter ran after the model was added or
 * during binding. The touch callback itself is bound by BoonGoodsSectionBaseModel, and this class
 * only adds the bound and unbound listener calls on top.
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
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;

public class BoonGoodsSectionModel extends BoonGoodsSectionBaseModel implements GeneratedModel<ModelGroupHolder> {

    /**
     * Listener fields count in equals and hashCode only as null versus non-null; the bound one
     * runs in handlePostBind and the unbound one in unbind.
     */
    private OnModelBoundListener<BoonGoodsSectionModel, ModelGroupHolder> boundListener;
    private OnModelUnboundListener<BoonGoodsSectionModel, ModelGroupHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<BoonGoodsSectionModel, ModelGroupHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<BoonGoodsSectionModel, ModelGroupHolder> visibilityChangedListener;

    public BoonGoodsSectionModel(@NonNull EpoxyModel<? extends Carousel> parentModel) {
        super(parentModel);
    }

    /**
     * Writes the inherited defaultDivider; unlike the ad model, no setter flag is recorded.
     */
    public BoonGoodsSectionModel setShowBottomSpace(boolean showBottomSpace) {
        onMutation();
        this.defaultDivider = showBottomSpace;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // super.addTo runs first, and then the model's state is recorded for the later validation
        // checks.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ModelGroupHolder groupHolder, int position) {
        // Fails with this message if a setter changed the model between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final ModelGroupHolder view, int position)
    {
        final OnModelBoundListener<BoonGoodsSectionModel, ModelGroupHolder> listener = boundListener;
        if (listener != null)
        {
            // The bound listener runs before the validation, so a listener that changes this model
            // makes the during-bind check fail.
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }


    @Override
    public void unbind(ModelGroupHolder holder) {
        // super.unbind first detaches the touch callback from the root, and then the unbound
        // listener is told.
        super.unbind(holder);
        OnModelUnboundListener<BoonGoodsSectionModel, ModelGroupHolder> unbound = unboundListener;
        if (unbound != null) {
            unbound.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BoonGoodsSectionModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BoonGoodsSectionModel that = (BoonGoodsSectionModel) o;
        // Listener instances are not compared, only whether each one is set.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        // touchCallback also counts only by nullness, so swapping one non-null callback for
        // another does not make equals report a change.
        if ((touchCallback == null) != (that.touchCallback == null)) {
            return false;
        }
        // The inherited divider and bottom-space fields decide equality along with the values
        // above.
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
        if (insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, with listeners and touchCallback
        // reduced to 0 or 1; any field added to equals must be added here as well.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (touchCallback != null ? 1 : 0);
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
        // Inherited fields are printed under other labels, for example defaultDivider as
        // showBottomSpace and insetEnd as dividerRightMargin.
        return "BoonGoodsSectionModel_{" +
                "touchCallback=" + touchCallback +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    @Override
    public EpoxyModel id(long id) {
        // Each id overload goes through a super-prefixed helper that calls the EpoxyModel version
        // and returns this model.
        superId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence value) {
        superSequence(value);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long startTime) {
        superSequenceId(key, startTime);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] others) {
        superSequences(key, others);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        superLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean selectable) {
        // show goes through superVisibility, which calls super.show.
        superVisibility(selectable);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        // spanSizeOverride goes through superShow, which calls super.spanSizeOverride.
        superShow(span);
        return this;
    }

    /**
     * The stored callback is applied to the root by the base class bind the next time this model
     * is bound.
     */
    public BoonGoodsSectionModel setTouchCallback(@Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback) {
        onMutation();
        this.touchCallback = touchCallback;
        return this;
    }


    public BoonGoodsSectionModel superId(long startTime) {
        // Calls EpoxyModel.id directly, because calling this class's id(long) would route back
        // here and loop.
        super.id(startTime);
        return this;
    }

    public BoonGoodsSectionModel superSequence(@Nullable CharSequence value) {
        super.id(value);
        return this;
    }

    public BoonGoodsSectionModel superSequences(@Nullable CharSequence key, @Nullable CharSequence... others) {
        super.id(key, others);
        return this;
    }

    public BoonGoodsSectionModel superSequenceId(@Nullable CharSequence key, long startTime) {
        super.id(key, startTime);
        return this;
    }

    public BoonGoodsSectionModel superLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public BoonGoodsSectionModel superShow(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        super.spanSizeOverride(span);
        return this;
    }

    public BoonGoodsSectionModel superVisibility(boolean selectable) {
        super.show(selectable);
        return this;
    }
}
