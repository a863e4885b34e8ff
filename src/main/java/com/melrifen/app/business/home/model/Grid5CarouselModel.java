/*
 * Builds and binds a full-width Epoxy carousel row whose view, a Grid5Carousel, is created in code
 * instead of inflated from a layout. Callers chain setters to store the child models and optional
 * padding and sizing values, then add the model to a controller. The controller builds the view
 * and binds the stored values onto it. A BitSet records which attributes were set explicitly; bind
 * uses it to pick one padding form and one sizing form, or defaults when none was set. The
 * two-argument bind compares against the previously bound model and calls only the view setters
 * whose values changed.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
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
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

public class Grid5CarouselModel extends EpoxyModel<Grid5Carousel>
        implements GeneratedModel<Grid5Carousel> {
    // Bits mark which attributes have been set (1-2: item sizing, 3-5: padding, 6: models).
    private final BitSet assignedFields = new BitSet(7);
    /**
     * Unlike padding and sizing, this flag has no assigned bit: the full bind always applies it,
     * and the diffing bind applies it only when it differs from the previous model.
     */
    private boolean hasFixedSize = false;
    /**
     * Also serves as the fallback: when neither sizing bit (1 or 2) is set, bind passes this
     * default 0.0F to setNumViewsToShowOnScreen.
     */
    private float numViewsToShowOnScreen = 0.0F;
    private int initialPrefetchItemCount = 0;
    @DimenRes
    private int paddingRes = 0;
    @Dimension(unit = Dimension.DP)
    private int paddingDp = -1;
    @Nullable
    private Carousel.Padding padding = null;

    @NonNull
    private List<? extends EpoxyModel<?>> models;
    /**
     * These four listeners count in equals and hashCode only by whether they are set, not by which
     * instance they are.
     */
    private OnModelBoundListener<Grid5CarouselModel, Grid5Carousel> boundListener;
    private OnModelUnboundListener<Grid5CarouselModel, Grid5Carousel> unboundListener;
    private OnModelVisibilityStateChangedListener<Grid5CarouselModel, Grid5Carousel> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<Grid5CarouselModel, Grid5Carousel> visibilityChangedListener;

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes the carousel fill its whole grid row; with 4 spans
        // it takes all 4 at any position.
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        // Epoxy's inherited view type comes from the layout resource, and getDefaultLayout here
        // throws, so this model returns a fixed type instead.
        return 0;
    }

    @Override
    public boolean shouldSaveViewState() {
        // Asks Epoxy to save and restore this view's state, such as the carousel's scroll
        // position, across recycling.
        return true;
    }

    @Override
    public void unbind(Grid5Carousel object) {
        super.unbind(object);
        OnModelUnboundListener<Grid5CarouselModel, Grid5Carousel> listener
                = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }

        // clear runs last, after the unbound listener, so the listener still sees the view as it
        // was bound.
        object.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Grid5CarouselModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        } else {
            Grid5CarouselModel that = (Grid5CarouselModel) o;

            // Comparing only presence means that swapping one non-null listener for another leaves
            // the models equal, so Epoxy does not rebind.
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
            if (hasFixedSize != that.hasFixedSize) {
                return false;
            }
            // Float.compare counts NaN as equal to itself and -0.0f as different from 0.0f, which
            // == would not.
            if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
                return false;
            }
            if (initialPrefetchItemCount != that.initialPrefetchItemCount) {
                return false;
            }
            if (paddingRes != that.paddingRes) {
                return false;
            }
            if (paddingDp != that.paddingDp) {
                return false;
            }
            if (padding != null ? !padding.equals(that.padding) : that.padding != null) {
                return false;
            }
            // List.equals compares the child models one by one, so a change in any child model
            // makes the carousel model unequal, and Epoxy rebinds it.
            if (this.models != null ? !this.models.equals(that.models) : that.models != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Follows equals field by field, so two equal models always hash the same; each listener
        // adds 1 or 0.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.hasFixedSize ? 1 : 0);
        // -0.0f != +0.0f is false, so both zeros hash to 0; equals tells them apart, which is
        // allowed because models that are not equal may still share a hash.
        result = 31 * result + (numViewsToShowOnScreen != +0.0f ? Float.floatToIntBits(numViewsToShowOnScreen) : 0);
        result = 31 * result + initialPrefetchItemCount;
        result = 31 * result + paddingRes;
        result = 31 * result + paddingDp;
        result = 31 * result + (padding != null ? padding.hashCode() : 0);
        result = 31 * result + (models != null ? models.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Grid5CarouselModel_{" +
                "hasFixedSize_Boolean=" + this.hasFixedSize +
                ", numViewsToShowOnScreen_Float=" + this.numViewsToShowOnScreen +
                ", initialPrefetchItemCount_Int=" + this.initialPrefetchItemCount +
                ", paddingRes_Int=" + this.paddingRes +
                ", paddingDp_Int=" + this.paddingDp +
                ", padding_Padding=" + this.padding +
                ", models_List=" + this.models +
                "}" + super.toString();
    }

    @Override
    public EpoxyModel id(long id) {
        // Each id overload forwards to the matching typed setter, which calls the EpoxyModel id
        // method, so the id rules of the superclass still apply.
        setId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        setIdFromCharSequence(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        setIdFromCharSequenceAndLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        setIdFromCharSequences(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        // setLayoutRes always throws, so any call to layout fails before the throw on the next
        // line is reached.
        setLayoutRes(layoutRes);
        throw new UnsupportedOperationException();
    }

    @Override
    public EpoxyModel show(boolean show) {
        setShown(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        // Records the model's state when it is added so that handlePreBind and handlePostBind can
        // later detect changes; the models check comes after both calls.
        addWithDebugValidation(holder);
        // Only setModels sets bit 6; a model added without a call to setModels fails here with
        // IllegalStateException.
        if (!this.assignedFields.get(6)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    @Override
    public Grid5Carousel buildView(ViewGroup parent) {
        Grid5Carousel view = new Grid5Carousel(parent.getContext());
        int layoutParamsWidth = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        int layoutParamsHeight = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
        // Width MATCH_PARENT and height WRAP_CONTENT make the row as wide as the list and as tall
        // as its content.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(layoutParamsWidth, layoutParamsHeight));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, Grid5Carousel object, int position) {
        // Throws when the model's current state differs from the state recorded in addTo, naming
        // this bind position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(Grid5Carousel object) {
        super.bind(object);
        // Padding forms take priority in this order: resource (bit 3), then dp (bit 4), then
        // Padding object (bit 5); if bits 3 and 5 are both set, only paddingRes is applied, and
        // with no bit set paddingDp's -1 default goes out.
        if (assignedFields.get(3)) {
            object.setPaddingRes(paddingRes);
        } else if (assignedFields.get(4)) {
            object.setPaddingDp(paddingDp);
        } else if (assignedFields.get(5)) {
            object.setPadding(padding);
        } else {
            object.setPaddingDp(paddingDp);
        }

        object.setHasFixedSize(hasFixedSize);

        // The item count wins over the prefetch count: with only bit 2 set and a prefetch count of
        // 3, the view gets setInitialPrefetchItemCount(3); with neither bit set, it gets
        // setNumViewsToShowOnScreen(0.0F).
        if (assignedFields.get(1)) {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        } else if (assignedFields.get(2)) {
            object.setInitialPrefetchItemCount(initialPrefetchItemCount);
        } else {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        }

        // The child models are handed over last, after every padding and sizing call.
        object.setModels(models);
    }

    @Override
    public void bind(Grid5Carousel object, EpoxyModel<?> previousModel) {
        // A previous model of another class gives nothing to compare, so the full bind runs.
        if (!(previousModel instanceof Grid5CarouselModel)) {
            bind(object);
            return;
        }

        Grid5CarouselModel that = (Grid5CarouselModel) previousModel;
        super.bind(object);
        // Keeps the same priority as bind, but within the chosen branch it applies the value only
        // when it differs from the previous model's field of the same name.
        if (this.assignedFields.get(3)) {
            if (paddingRes != that.paddingRes) {
                object.setPaddingRes(paddingRes);
            }
        } else if (assignedFields.get(4)) {
            if (paddingDp != that.paddingDp) {
                object.setPaddingDp(paddingDp);
            }
        } else if (assignedFields.get(5)) {
            // If the previous model used another padding form, the view holds that form, so the
            // Padding object is applied even when both padding fields hold the same value.
            if (that.assignedFields.get(5)) {
                if (padding != null ? !padding.equals(that.padding) : that.padding != null) {
                    object.setPadding(padding);
                }
            } else {
                object.setPadding(padding);
            }
        } else if (that.assignedFields.get(3)
                || that.assignedFields.get(4)
                || that.assignedFields.get(5)) {
            // This model set no padding but the previous one did, so the view is reset to the
            // default; for example, a previous model with paddingDp 8 is followed here by
            // setPaddingDp(-1); if neither model set padding, no call is made.
            object.setPaddingDp(paddingDp);
        }

        if (hasFixedSize != that.hasFixedSize) {
            object.setHasFixedSize(hasFixedSize);
        }

        if (this.assignedFields.get(1)) {
            if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
                object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
            }
        } else if (assignedFields.get(2)) {
            if (initialPrefetchItemCount != that.initialPrefetchItemCount) {
                object.setInitialPrefetchItemCount(initialPrefetchItemCount);
            }
        } else if (that.assignedFields.get(1) || that.assignedFields.get(2)) {
            // Same reset rule as for padding: the default item count is restored only when the
            // previous model had set a sizing value.
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        }

        if (this.models != null ? !this.models.equals(that.models) : that.models != null) {
            // setModels runs only when the lists are unequal, so an unchanged list of children
            // leaves the carousel as it is.
            object.setModels(models);
        }
    }

    @Override
    public void handlePostBind(Grid5Carousel object, int position) {
        OnModelBoundListener<Grid5CarouselModel, Grid5Carousel> listener
                = boundListener;
        // The listener runs before the validation, so a listener that changes the model makes the
        // validation throw.
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public Grid5CarouselModel setModels(@NonNull List<? extends EpoxyModel<?>> models) {
        // Null is rejected at run time despite the @NonNull annotation; onMutation runs before the
        // field is assigned, so its mutation check can fail while the old list is still in place.
        if (models == null) {
            throw new IllegalArgumentException("models cannot be null");
        } else {
            this.assignedFields.set(6);
            onMutation();
            this.models = models;
            return this;
        }
    }

    public Grid5CarouselModel setId(long id) {
        super.id(id);
        return this;
    }

    public Grid5CarouselModel setIdFromCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public Grid5CarouselModel setIdFromCharSequences(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public Grid5CarouselModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public Grid5CarouselModel setLayoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view comes from buildView and not from a layout resource.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public Grid5CarouselModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public Grid5CarouselModel setShown(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Never returns; because of this, getViewType is overridden with a fixed value.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }
}
