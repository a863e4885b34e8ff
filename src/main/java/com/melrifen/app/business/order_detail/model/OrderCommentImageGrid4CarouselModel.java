/*
 * Describes a horizontal carousel of child models for the order comment images and pushes its
 * settings onto an OrderCommentImageGrid4Carousel that it builds in code. A controller adds it
 * through addTo(controller), which rejects it unless models(...) was called. Afterwards
 * handlePreBind, one of the two bind methods and handlePostBind run, and unbind later clears the
 * view. The setFields bits, the attribute fields and the models list are shared by both bind
 * paths, equals and hashCode, and every attribute the diff bind compares also takes part in
 * equality.
 */
package com.melrifen.app.business.order_detail.model;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;
import java.util.List;

/**
 * Carousel model whose view is built in code, not inflated, so layout(int) and getDefaultLayout() throw
 * UnsupportedOperationException. Padding has three exclusive sources and size has two, each chosen
 * by a setFields bit. models must be set before addTo(controller) returns.
 */
public class OrderCommentImageGrid4CarouselModel extends EpoxyModel<OrderCommentImageGrid4Carousel> implements GeneratedModel<OrderCommentImageGrid4Carousel> {
    /**
     * equals and hashCode look only at whether each of these four listeners is null, never at
     * which listener it is.
     */
    private OnModelBoundListener<OrderCommentImageGrid4CarouselModel, OrderCommentImageGrid4Carousel> modelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<OrderCommentImageGrid4CarouselModel, OrderCommentImageGrid4Carousel> modelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<OrderCommentImageGrid4CarouselModel, OrderCommentImageGrid4Carousel> visibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<OrderCommentImageGrid4CarouselModel, OrderCommentImageGrid4Carousel> visibilityStateChangedListener_epoxyGeneratedModel;
    /**
     * Child models shown by the carousel. The field is null until models(...) runs, and that
     * method refuses null.
     */
    @NonNull
    private List<? extends EpoxyModel<?>> models;
    // Bits 1-5 choose which size and padding attribute is applied; bit 6 marks the required models.
    private final BitSet setFields = new BitSet(7);
    /**
     * Sent to view.setHasFixedSize on every full bind, and on a diff bind only when it differs
     * from the previous model's value.
     */
    private boolean hasFixedSize = false;
    /**
     * Besides serving when bit 1 is set, this default of 0.0F is what setNumViewsToShowOnScreen
     * receives when neither bit 1 nor bit 2 is set.
     */
    private float numViewsToShowOnScreen = 0.0F;
    /**
     * Applied only when bit 2 is set and bit 1 is not; bit 1 wins when both are set.
     */
    private int initialPrefetchItemCount = 0;
    /**
     * Padding from a dimension resource; when bit 3 is set it wins over paddingDp and padding.
     */
    @DimenRes
    private int paddingRes = 0;
    /**
     * Padding in dp. Both bind paths also send the default of -1 when no padding bit is set, so an
     * unset model pushes -1 rather than leaving the view's earlier padding.
     */
    @Dimension(unit = 0)
    private int paddingDp = -1;
    /**
     * Used only when bits 3 and 4 are clear and bit 5 is set; if it is still null then, null is
     * what setPadding receives.
     */
    @Nullable
    private Carousel.Padding padding = null;

    @Override
    public void handlePreBind(EpoxyViewHolder holder, OrderCommentImageGrid4Carousel view, int position) {
        // Runs before either bind: Epoxy's validation compares the model's state with its state
        // when it was added and throws with this message if a setter changed it in between.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Diff bind. A previous model of another class gets the full bind(view); otherwise only values
     * that differ from that model are pushed. Branch order must match bind(view) so both paths pick
     * the same source.
     */
    @Override
    public void bind(OrderCommentImageGrid4Carousel view, EpoxyModel previousModel) {
        // Only a previous model of this same class has fields to compare against; anything else,
        // including null, gets every value pushed.
        if (!(previousModel instanceof OrderCommentImageGrid4CarouselModel)) {
            bind(view);
            return;
        }
        OrderCommentImageGrid4CarouselModel that = (OrderCommentImageGrid4CarouselModel) previousModel;
        // The base bind still runs on this path, matching the first step of bind(view).
        super.bind(view);
        // Padding: the first set bit among 3, 4 and 5 names this model's source, and that value is
        // pushed only when it differs from the previous model's same field.
        if (setFields.get(3)) {
            if (paddingRes != that.paddingRes) {
                view.setPaddingRes(paddingRes);
            }
        } else if (setFields.get(4)) {
            if (paddingDp != that.paddingDp) {
                view.setPaddingDp(paddingDp);
            }
        } else if (setFields.get(5)) {
            // The object padding is compared only when the previous model also used it. Otherwise
            // it is pushed even if equal, because the view then holds padding from another source.
            if (that.setFields.get(5)) {
                if (padding != null ? !padding.equals(that.padding) : that.padding != null) {
                    view.setPadding(padding);
                }
            } else {
                view.setPadding(padding);
            }
        } else if (that.setFields.get(3) || that.setFields.get(4) || that.setFields.get(5)) {
            view.setPaddingDp(paddingDp);
        }
        if (hasFixedSize != that.hasFixedSize) {
            view.setHasFixedSize(hasFixedSize);
        }
        // Size follows the same scheme: bit 1 outranks bit 2, and a changed value is pushed. If
        // only the previous model had a size bit, the default numViewsToShowOnScreen of 0.0F
        // resets the view.
        if (setFields.get(1)) {
            // Float.compare treats NaN as equal to itself and 0.0F as different from -0.0F, unlike
            // ==.
            if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
                view.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
            }
        } else if (setFields.get(2)) {
            if (initialPrefetchItemCount != that.initialPrefetchItemCount) {
                view.setInitialPrefetchItemCount(initialPrefetchItemCount);
            }
        } else if (that.setFields.get(1) || that.setFields.get(2)) {
            view.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        }
        // List.equals compares the child models one by one in order, so a new list holding equal
        // models in the same order skips setModels.
        if (models != null ? !models.equals(that.models) : that.models != null) {
            view.setModels(models);
        }
    }

    @Override
    public OrderCommentImageGrid4Carousel buildView(ViewGroup parent) {
        // The view is built from the parent's context, with MarginLayoutParams that fill the
        // parent's width and wrap the content's height.
        OrderCommentImageGrid4Carousel v = new OrderCommentImageGrid4Carousel(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePostBind(OrderCommentImageGrid4Carousel view, int position) {
        // The bound listener is called first; the state check afterwards catches a listener or
        // bind that changed the model.
        if (modelBoundListener_epoxyGeneratedModel != null) {
            modelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        // Checked after super and addWithDebugValidation(controller) have run. models(...) must have been called, even
        // with an empty list, or this throws.
        if (!setFields.get(6)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    @Override
    public void unbind(OrderCommentImageGrid4Carousel view) {
        super.unbind(view);
        if (modelUnboundListener_epoxyGeneratedModel != null) {
            modelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
        // view.clear() runs last, after the unbound listener has seen the view as it was bound.
        view.clear();
    }

    @Override
    public void bind(OrderCommentImageGrid4Carousel view) {
        super.bind(view);
        // Example: with only bit 4 set and paddingDp 8, setPaddingDp(8) is called; with no padding
        // bit set, setPaddingDp(-1) is called.
        if (setFields.get(3)) {
            view.setPaddingRes(paddingRes);
        } else if (setFields.get(4)) {
            view.setPaddingDp(paddingDp);
        } else if (setFields.get(5)) {
            view.setPadding(padding);
        } else {
            view.setPaddingDp(paddingDp);
        }
        view.setHasFixedSize(hasFixedSize);
        if (setFields.get(1)) {
            view.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        } else if (setFields.get(2)) {
            view.setInitialPrefetchItemCount(initialPrefetchItemCount);
        } else {
            view.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        }
        // Called on every full bind, including when the list is empty.
        view.setModels(models);
    }

    /**
     * Each id overload defers to EpoxyModel and returns this model typed as its own class, so
     * setter chains keep their type.
     */
    @Override
    public OrderCommentImageGrid4CarouselModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public OrderCommentImageGrid4CarouselModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public OrderCommentImageGrid4CarouselModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public OrderCommentImageGrid4CarouselModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public OrderCommentImageGrid4CarouselModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public OrderCommentImageGrid4CarouselModel show(boolean show) {
        // Passes visibility to EpoxyModel; OrderCommentImageListModel calls show(false) when it
        // made no child items.
        super.show(show);
        return this;
    }

    @Override
    public OrderCommentImageGrid4CarouselModel spanSizeOverride(@Nullable
                                                 EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Null is rejected with IllegalArgumentException before any state changes. Bit 6 is set next,
     * even for an empty list, which is all addTo(controller) requires. onMutation() runs before
     * the list is stored, so if it throws, the old list stays in place.
     */
    public OrderCommentImageGrid4CarouselModel models(@NonNull List<? extends EpoxyModel<?>> models) {
        if (models == null) {
            throw new IllegalArgumentException("models cannot be null");
        }
        setFields.set(6);
        onMutation();
        this.models = models;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        // Returns its first argument, the total span count Epoxy passes in, so the carousel fills
        // a whole row in a grid.
        return spanCount;
    }

    @Override
    protected int getViewType() {
        // Overridden because EpoxyModel's default view type comes from the layout resource, and
        // getDefaultLayout() throws for this class.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers the base fields through super.equals and also the inactive padding and
        // size values. For example, two models that both use paddingRes but hold different unused
        // paddingDp values are not equal.
        if (this == o) return true;
        if (!(o instanceof OrderCommentImageGrid4CarouselModel)) return false;
        if (!super.equals(o)) return false;
        OrderCommentImageGrid4CarouselModel that = (OrderCommentImageGrid4CarouselModel) o;
        if ((modelBoundListener_epoxyGeneratedModel == null) != (that.modelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((modelUnboundListener_epoxyGeneratedModel == null) != (that.modelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((visibilityChangedListener_epoxyGeneratedModel == null) != (that.visibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((visibilityStateChangedListener_epoxyGeneratedModel == null) != (that.visibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (hasFixedSize != that.hasFixedSize) {
            return false;
        }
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
        if (models != null ? !models.equals(that.models) : that.models != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (modelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (modelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (hasFixedSize ? 1 : 0);
        // +0.0F and -0.0F both hash to 0 here, while equals tells them apart through
        // Float.compare. Any other value, for example 2.5F, contributes
        // Float.floatToIntBits(2.5F).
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
        return "OrderCommentImageGrid4CarouselModel_{"
                + "hasFixedSize_Boolean=" + hasFixedSize
                + ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen
                + ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount
                + ", paddingRes_Int=" + paddingRes
                + ", paddingDp_Int=" + paddingDp
                + ", padding_Padding=" + padding
                + ", models_List=" + models
                + "}"
                + super.toString();
    }

    @Override
    public boolean shouldSaveViewState() {
        // Returning true asks Epoxy to save and restore this view's state when it is recycled.
        return true;
    }
}
