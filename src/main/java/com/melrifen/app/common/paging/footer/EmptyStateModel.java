/*
 * Epoxy model for the full-width empty-state row. It inflates
 * layout_default_epoxy_data_load_empty, creates an EmptyStateHolder, and adds the lifecycle checks
 * Epoxy expects from a GeneratedModel. The chaining setters (id, layout, show, spanSizeOverride)
 * forward to typed variants, which call the EpoxyModel versions and return this. equals and
 * hashCode drive Epoxy's diffing and its debug check. addTo records the model, and handlePreBind
 * and handlePostBind verify that the hash still matches. So no state may change after the model is
 * added.
 */
package com.melrifen.app.common.paging.footer;

import androidx.annotation.NonNull;
import android.view.ViewParent;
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
 * 空提示view
 */
public class EmptyStateModel extends EmptyStateModelBase implements GeneratedModel<EmptyStateModelBase.EmptyStateHolder> {
    /**
     * These four listener fields count in equals and hashCode only as null or non-null. Two models
     * holding different non-null listeners of the same kind still compare equal.
     */
    private OnModelBoundListener<EmptyStateModel, EmptyStateModelBase.EmptyStateHolder> boundListener;
    private OnModelUnboundListener<EmptyStateModel, EmptyStateModelBase.EmptyStateHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<EmptyStateModel, EmptyStateModelBase.EmptyStateHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<EmptyStateModel, EmptyStateModelBase.EmptyStateHolder> visibilityChangedListener;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // The type check runs before the superclass comparison, which covers the EpoxyModel state
        // such as id and layout; this class adds only listener presence.
        if (!(o instanceof EmptyStateModel))
            return false;
        if (!super.equals(o))
            return false;
        EmptyStateModel other = (EmptyStateModel) o;
        if ((boundListener == null) != (other.boundListener == null))
            return false;
        if ((unboundListener == null) != (other.unboundListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (other.visibilityStateChangedListener == null))
            return false;
        if ((visibilityChangedListener == null) != (other.visibilityChangedListener == null))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each listener adds 0 or 1 after a multiply by 31. With all four null the result is
        // super.hashCode() * 923521 (31^4), wrapping on int overflow. The bind-time checks compare
        // against this value.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ListDataEmptyModel_{"
                + "}" + super.toString();
    }

    /**
     * Epoxy calls this when it needs a fresh holder; the parent is ignored because the holder
     * finds its views in bindView.
     */
    @Override
    protected EmptyStateModelBase.EmptyStateHolder createNewHolder(@NonNull ViewParent parent) {
        return new EmptyStateModelBase.EmptyStateHolder();
    }

    /**
     * Each id overload routes through idTyped so both entry points share one path. The declared
     * return type stays EpoxyModel, so a chain after id() loses the EmptyStateModel type unless
     * idTyped is used.
     */
    @Override
    public EpoxyModel id(long id) {
        idTyped(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        idTyped(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        idTyped(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        idTyped(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        layoutTyped(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        showTyped(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        spanSizeOverrideTyped(spanSizeOverride);
        return this;
    }

    /**
     * The superclass adds the model first; addWithDebugValidation then records its hash so later
     * binds can detect changes made after this point.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Runs before bind. If any field that feeds hashCode changed since addTo, Epoxy reports this
     * message with the adapter position.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, EmptyStateModelBase.EmptyStateHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void handlePostBind(EmptyStateModelBase.EmptyStateHolder object, int position) {
        // The bound listener sees the holder after bind; the check that follows catches any change
        // that bind or the listener made to the model.
        if (boundListener != null)
            boundListener.onModelBound(this, object, position);

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void unbind(EmptyStateModelBase.EmptyStateHolder object) {
        // Superclass unbind runs first, so the holder is already reset when the unbound listener
        // is told.
        super.unbind(object);
        if (unboundListener != null)
            unboundListener.onModelUnbound(this, object);
    }

    /**
     * Typed variant returning EmptyStateModel, so a chain of calls keeps access to this class's
     * own methods.
     */
    public EmptyStateModel idTyped(long id) {
        super.id(id);
        return this;
    }

    public EmptyStateModel idTyped(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public EmptyStateModel idTyped(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public EmptyStateModel idTyped(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public EmptyStateModel layoutTyped(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public EmptyStateModel spanSizeOverrideTyped(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public EmptyStateModel showTyped(boolean show) {
        super.show(show);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // Layout inflated unless another one is set through layout().
        return R.layout.layout_default_epoxy_data_load_empty;
    }

}
