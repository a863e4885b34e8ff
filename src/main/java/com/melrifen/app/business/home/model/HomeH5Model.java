/*
 * Epoxy model class written in the style of Epoxy's generated code for the hot-area image row.
 * info and onClickListener fill the base fields data and clickListener, each after onMutation, and
 * equals and hashCode decide whether Epoxy rebinds the row. data is compared by value, while the
 * click listener and all other listeners count only by whether they are set. The base class
 * supplies the layout, the binding and the tap handling; this class adds holder creation, bound
 * and unbound listener calls, and the change checks.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.model.home.HotAreaData;

/**
 * Generated-style Epoxy model for {@link AbstractHomeH5Model}.
 */
public class HomeH5Model extends AbstractHomeH5Model implements GeneratedModel<AbstractHomeH5Model.HomeH5Holder> {
    private OnModelBoundListener<HomeH5Model, HomeH5Holder> boundListener;
    private OnModelUnboundListener<HomeH5Model, HomeH5Holder> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeH5Model, HomeH5Holder> visibilityChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeH5Model, HomeH5Holder> visibilityStateChangedListener;

    @Override
    public void unbind(HomeH5Holder holder) {
        // Base cleanup runs first, then the listener is told.
        super.unbind(holder);
        OnModelUnboundListener<HomeH5Model, HomeH5Holder> listener = unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeH5Model)) return false;
        if (!super.equals(o)) return false;

        HomeH5Model that = (HomeH5Model) o;

        if ((boundListener == null) != (that.boundListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))
            return false;
        // data is compared by value, so a new HotAreaData equal to the old one does not count as a
        // change.
        if (data != null ? !data.equals(that.data) : that.data != null)
            return false;
        // Replacing one non-null click listener with another leaves the models equal.
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        // Mirrors equals term by term, so equal models hash alike.
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeH5Model_{"
                + "info=" + data
                + ", onClickListener=" + clickListener
                + "}" + super.toString();
    }

    @Override
    protected HomeH5Holder createNewHolder(@NonNull ViewParent parent) {
        // Each created view gets a fresh holder; its bindView fills in the image view.
        return new HomeH5Holder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records this model's state for Epoxy's later checks when validation is on.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final HomeH5Holder object, final int position) {
        // Fails if any field changed between being added and being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final HomeH5Holder object, int position) {
        OnModelBoundListener<HomeH5Model, HomeH5Holder> listener = boundListener;
        if (listener != null) {
            // The listener runs before validation, so a mutation made inside it is reported.
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeH5Model info(@Nullable HotAreaData info) {
        // onMutation precedes the write so a change after adding is caught.
        onMutation();
        this.data = info;
        return this;
    }

    public HomeH5Model onClickListener(OnHotAreaClickListener listener) {
        onMutation();
        this.clickListener = listener;
        return this;
    }

    /**
     * These overrides only return this type so calls can be chained.
     */
    @Override
    public HomeH5Model id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeH5Model id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeH5Model id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeH5Model id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeH5Model layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeH5Model spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public HomeH5Model show(boolean show) {
        super.show(show);
        return this;
    }
}
