/*
 * Epoxy model for the full-width loading row. It inflates default_data_loading and carries no
 * state of its own beyond listener presence, which feeds equals and hashCode. The chaining setters
 * forward to typed variants. addTo records the hash, and the pre- and post-bind checks require
 * that the model is not changed after it is added.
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
 * loading动画view
 */
public class LoadingStateModel extends LoadingStateModelBase implements GeneratedModel<LoadingStateModelBase.LoadingStateHolder> {
    /**
     * Listener fields count in equals and hashCode only as null or non-null.
     */
    private OnModelBoundListener<LoadingStateModel, LoadingStateModelBase.LoadingStateHolder> boundListener;
    private OnModelUnboundListener<LoadingStateModel, LoadingStateModelBase.LoadingStateHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<LoadingStateModel, LoadingStateModelBase.LoadingStateHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<LoadingStateModel, LoadingStateModelBase.LoadingStateHolder> visibilityChangedListener;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // The type check precedes the superclass comparison of id, layout and the other EpoxyModel
        // state.
        if (!(o instanceof LoadingStateModel))
            return false;
        if (!super.equals(o))
            return false;
        LoadingStateModel other = (LoadingStateModel) o;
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
        // With all four listeners null, the result is super.hashCode() * 923521 (31^4), wrapping
        // on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ListDataLoadingModel_{"
                + "}" + super.toString();
    }

    /**
     * The parent is ignored; the holder is filled in bindView.
     */
    @Override
    protected LoadingStateModelBase.LoadingStateHolder createNewHolder(@NonNull ViewParent parent) {
        return new LoadingStateModelBase.LoadingStateHolder();
    }

    /**
     * Each id overload delegates to idTyped; the declared type stays EpoxyModel, so use idTyped to
     * keep LoadingStateModel in a chain.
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
     * The model is added first and its hash recorded afterwards as the baseline for the bind
     * checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LoadingStateModelBase.LoadingStateHolder object, int position) {
        // Throws with this message and position if hashCode changed since addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void handlePostBind(LoadingStateModelBase.LoadingStateHolder object, int position) {
        // The bound listener runs after bind; the check that follows catches any change it makes
        // to the model.
        if (boundListener != null)
            boundListener.onModelBound(this, object, position);

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void unbind(LoadingStateModelBase.LoadingStateHolder object) {
        // Superclass unbind runs before the unbound listener is called.
        super.unbind(object);
        if (unboundListener != null)
            unboundListener.onModelUnbound(this, object);
    }

    /**
     * Typed variant that calls the EpoxyModel implementation and returns LoadingStateModel.
     */
    public LoadingStateModel idTyped(long id) {
        super.id(id);
        return this;
    }

    public LoadingStateModel idTyped(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public LoadingStateModel idTyped(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public LoadingStateModel idTyped(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public LoadingStateModel layoutTyped(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public LoadingStateModel spanSizeOverrideTyped(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public LoadingStateModel showTyped(boolean show) {
        super.show(show);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        return R.layout.default_data_loading;
    }
}
