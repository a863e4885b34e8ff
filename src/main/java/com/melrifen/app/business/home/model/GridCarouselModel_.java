/*
 * Describes one full-width GridCarousel row for an Epoxy list. The controller takes the model
 * through addTo, which requires that models was called, and bind later pushes padding, fixed-size,
 * item-count and child-model settings onto the view. Setters mark bits in assignedFlags (models
 * marks bit 6), so bind can tell which of several mutually exclusive options was chosen. Binding
 * against a previous model pushes only the values that differ. equals and hashCode cover the same
 * fields that bind uses, but count listeners only by whether they are set, which lets the list
 * differ skip rows that have not changed.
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

import java.util.BitSet;
import java.util.List;

public class GridCarouselModel_ extends EpoxyModel<GridCarousel> implements GeneratedModel<GridCarousel> {
    /**
     * Bind, unbind and visibility listeners. equals and hashCode look only at whether each one is
     * null, never at which instance it is.
     */
    private OnModelBoundListener<GridCarouselModel_, GridCarousel> boundListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GridCarouselModel_, GridCarousel> visibilityChangedListener;
    private OnModelUnboundListener<GridCarouselModel_, GridCarousel> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GridCarouselModel_, GridCarousel> visibilityStateChangedListener;
    private boolean hasFixedSize_Boolean = false;
    /**
     * bind passes this default of 0.0F to setNumViewsToShowOnScreen when neither flag 1 nor flag 2
     * is set.
     */
    private float numViewsToShowOnScreen_Float = 0.0F;
    private int initialPrefetchItemCount_Int = 0;
    @DimenRes
    private int paddingRes_Int = 0;
    /**
     * Starts at -1, and bind hands that value to setPaddingDp when no padding option was chosen.
     */
    @Dimension(
            unit = 0
    )
    private int paddingDp_Int = -1;
    @Nullable
    private Carousel.Padding padding_Padding = null;
    /**
     * Required: addTo throws unless models has been called, and models itself rejects null.
     */
    @NonNull
    private List<? extends EpoxyModel<?>> models_List;
    /**
     * Records which option was assigned: bit 1 view count, 2 prefetch count, 3 padding resource, 4
     * padding in dp, 5 Padding object, 6 models. bind and addTo read these bits.
     */
    private final BitSet assignedFlags = new BitSet(7);

    @Override
    public void unbind(GridCarousel viewRef) {
        // Base unbind runs first, then the optional unbound listener, so the listener receives the
        // view before clear is called on it.
        super.unbind(viewRef);
        OnModelUnboundListener<GridCarouselModel_, GridCarousel> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, viewRef);
        }

        viewRef.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GridCarouselModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            GridCarouselModel_ that = (GridCarouselModel_)o;
            // Listeners match when both are set or both are null. The XOR is true only when
            // exactly one side is null.
            if (this.boundListener == null ^ that.boundListener == null) {
                return false;
            } else if (this.unboundListener == null ^ that.unboundListener == null) {
                return false;
            } else if (this.visibilityStateChangedListener == null ^ that.visibilityStateChangedListener == null) {
                return false;
            } else if (this.visibilityChangedListener == null ^ that.visibilityChangedListener == null) {
                return false;
            } else if (this.hasFixedSize_Boolean != that.hasFixedSize_Boolean) {
                return false;
            } else if (Float.compare(that.numViewsToShowOnScreen_Float, this.numViewsToShowOnScreen_Float) != 0) {
                return false;
            } else if (this.initialPrefetchItemCount_Int != that.initialPrefetchItemCount_Int) {
                return false;
            } else if (this.paddingRes_Int != that.paddingRes_Int) {
                return false;
            } else if (this.paddingDp_Int != that.paddingDp_Int) {
                return false;
            } else {
                // Null-safe comparison of the Padding object and then of the child model list.
                if (this.padding_Padding != null) {
                    if (!this.padding_Padding.equals(that.padding_Padding)) {
                        return false;
                    }
                } else if (that.padding_Padding != null) {
                    return false;
                }

                return this.models_List != null ? this.models_List.equals(that.models_List) : that.models_List == null;
            }
        }
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        // Each listener adds 1 or 0, mirroring the presence-only check in equals. For example,
        // with only boundListener set, these four steps add 1, 0, 0 and 0 between successive
        // multiplications by 31.
        _result = 31 * _result + (this.boundListener != null ? 1 : 0);
        _result = 31 * _result + (this.unboundListener != null ? 1 : 0);
        _result = 31 * _result + (this.visibilityStateChangedListener != null ? 1 : 0);
        _result = 31 * _result + (this.visibilityChangedListener != null ? 1 : 0);
        _result = 31 * _result + (this.hasFixedSize_Boolean ? 1 : 0);
        // 0.0F maps to 0 and any other value to its raw bit pattern. -0.0F also passes the != 0.0F
        // test as false, so it maps to 0 as well.
        _result = 31 * _result + (this.numViewsToShowOnScreen_Float != 0.0F ? Float.floatToIntBits(this.numViewsToShowOnScreen_Float) : 0);
        _result = 31 * _result + this.initialPrefetchItemCount_Int;
        _result = 31 * _result + this.paddingRes_Int;
        _result = 31 * _result + this.paddingDp_Int;
        _result = 31 * _result + (this.padding_Padding != null ? this.padding_Padding.hashCode() : 0);
        _result = 31 * _result + (this.models_List != null ? this.models_List.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Lists the settings but not the listeners, then appends the base model's own text.
        return "GridCarouselModel_{hasFixedSize_Boolean=" + this.hasFixedSize_Boolean + ", numViewsToShowOnScreen_Float=" + this.numViewsToShowOnScreen_Float + ", initialPrefetchItemCount_Int=" + this.initialPrefetchItemCount_Int + ", paddingRes_Int=" + this.paddingRes_Int + ", paddingDp_Int=" + this.paddingDp_Int + ", padding_Padding=" + this.padding_Padding + ", models_List=" + this.models_List + "}" + super.toString();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Base registration comes first, then the debug-validation hookup, then the required-field
        // check. A model added without models fails here with IllegalStateException rather than at
        // bind time.
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!this.assignedFlags.get(6)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    @Override
    public GridCarousel buildView(ViewGroup parent) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the carousel spans the parent's width
        // and takes the height its content needs.
        GridCarousel result = new GridCarousel(parent.getContext());
        result.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return result;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GridCarousel object, int position) {
        // Reports this message if a setter changed the model after addTo. The check runs before
        // any value is written to the view.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(GridCarousel object) {
        super.bind(object);
        // Padding options are exclusive and are checked in the order resource, dp, Padding object.
        // With none assigned, the default paddingDp_Int of -1 is still applied.
        if (this.assignedFlags.get(3)) {
            object.setPaddingRes(this.paddingRes_Int);
        } else if (this.assignedFlags.get(4)) {
            object.setPaddingDp(this.paddingDp_Int);
        } else if (this.assignedFlags.get(5)) {
            object.setPadding(this.padding_Padding);
        } else {
            object.setPaddingDp(this.paddingDp_Int);
        }

        // Always applied, since no other option competes with it.
        object.setHasFixedSize(this.hasFixedSize_Boolean);
        // View count wins over prefetch count. With neither assigned, 0.0F is passed to
        // setNumViewsToShowOnScreen.
        if (this.assignedFlags.get(1)) {
            object.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen_Float);
        } else if (this.assignedFlags.get(2)) {
            object.setInitialPrefetchItemCount(this.initialPrefetchItemCount_Int);
        } else {
            object.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen_Float);
        }

        // Child models are set only after all the padding and sizing calls.
        object.setModels(this.models_List);
    }

    @Override
    public void bind(GridCarousel object, EpoxyModel previousModel) {
        // With no previous model of this type there is nothing to diff, so the full bind pushes
        // everything.
        if (!(previousModel instanceof GridCarouselModel_)) {
            this.bind(object);
        } else {
            GridCarouselModel_ that = (GridCarouselModel_)previousModel;
            super.bind(object);
            // Pushes padding only when this model's chosen value differs from the previous model's
            // field of the same kind. Equal values leave the view untouched.
            if (this.assignedFlags.get(3)) {
                if (this.paddingRes_Int != that.paddingRes_Int) {
                    object.setPaddingRes(this.paddingRes_Int);
                }
            } else if (this.assignedFlags.get(4)) {
                if (this.paddingDp_Int != that.paddingDp_Int) {
                    object.setPaddingDp(this.paddingDp_Int);
                }
            } else if (this.assignedFlags.get(5)) {
                // For the Padding object, a previous model that never set one forces a push, even
                // when both values are null.
                if (that.assignedFlags.get(5)) {
                    if (this.padding_Padding != null) {
                        if (!this.padding_Padding.equals(that.padding_Padding)) {
                            object.setPadding(this.padding_Padding);
                        }
                    } else if (that.padding_Padding != null) {
                        object.setPadding(this.padding_Padding);
                    }
                } else {
                    object.setPadding(this.padding_Padding);
                }
            } else if (that.assignedFlags.get(3) || that.assignedFlags.get(4) || that.assignedFlags.get(5)) {
                object.setPaddingDp(this.paddingDp_Int);
            }

            if (this.hasFixedSize_Boolean != that.hasFixedSize_Boolean) {
                object.setHasFixedSize(this.hasFixedSize_Boolean);
            }

            // Same pattern for the count: push only on a change. If only the previous model chose
            // a count, reset with numViewsToShowOnScreen 0.0F.
            if (this.assignedFlags.get(1)) {
                if (Float.compare(that.numViewsToShowOnScreen_Float, this.numViewsToShowOnScreen_Float) != 0) {
                    object.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen_Float);
                }
            } else if (this.assignedFlags.get(2)) {
                if (this.initialPrefetchItemCount_Int != that.initialPrefetchItemCount_Int) {
                    object.setInitialPrefetchItemCount(this.initialPrefetchItemCount_Int);
                }
            } else if (that.assignedFlags.get(1) || that.assignedFlags.get(2)) {
                object.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen_Float);
            }

            // Calls setModels only when List.equals reports a difference or the null state
            // changes. A rebuilt but equal list does not trigger it.
            if (this.models_List != null) {
                if (!this.models_List.equals(that.models_List)) {
                    object.setModels(this.models_List);
                }
            } else if (that.models_List != null) {
                object.setModels(this.models_List);
            }

        }
    }

    @Override
    public void handlePostBind(final GridCarousel object, int position) {
        // The bound listener receives this model, the view and its position. The validation after
        // it also catches changes the listener made to the model.
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Required setter: rejects null, sets the bit 6 that addTo checks, and calls onMutation before
     * the field is written.
     */
    public GridCarouselModel_ models(@NonNull List<? extends EpoxyModel<?>> models) {
        if (models == null) {
            throw new IllegalArgumentException("models cannot be null");
        } else {
            this.assignedFlags.set(6);
            this.onMutation();
            this.models_List = models;
            return this;
        }
    }

    /**
     * Each id overload returns this model instead of the base type, so calls can be chained.
     */
    @Override
    public GridCarouselModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GridCarouselModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GridCarouselModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GridCarouselModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * There is no layout resource: the view is built in buildView, so both layout and
     * getDefaultLayout throw.
     */
    @Override
    public GridCarouselModel_ layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public GridCarouselModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Returning true makes Epoxy save and restore the carousel's view state, such as scroll
     * position, when the row is recycled.
     */
    @Override
    public boolean shouldSaveViewState() {
        return true;
    }

    /**
     * Takes the full row in a grid: the span equals the total span count, for example 4 of 4.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public GridCarouselModel_ show(boolean show) {
        super.show(show);
        return this;
    }

}
