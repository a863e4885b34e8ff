/*
 * Epoxy model for the full-width error row with a retry action. It inflates
 * layout_default_epoxy_data_load_error, and its one piece of model state is retryListener, set
 * through setOnRetry. The typed chaining setters and the add/bind/unbind hooks follow the same
 * pattern as the other footer models. addTo records the hash, and the pre- and post-bind checks
 * require that nothing feeding hashCode changes afterwards. The base class attaches the retry
 * listener on bind and clears it on unbind.
 */
package com.melrifen.app.common.paging.footer;

import androidx.annotation.NonNull;
import android.view.ViewParent;
import android.view.View;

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
 * 错误提示view
 */
public class ErrorStateModel extends ErrorStateModelBase implements GeneratedModel<ErrorStateModelBase.ErrorStateHolder> {
    /**
     * Listener fields count in equals and hashCode only by presence, not by identity.
     */
    private OnModelBoundListener<ErrorStateModel, ErrorStateModelBase.ErrorStateHolder> boundListener;
    private OnModelUnboundListener<ErrorStateModel, ErrorStateModelBase.ErrorStateHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<ErrorStateModel, ErrorStateModelBase.ErrorStateHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<ErrorStateModel, ErrorStateModelBase.ErrorStateHolder> visibilityChangedListener;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ErrorStateModel))
            return false;
        if (!super.equals(o))
            return false;
        ErrorStateModel other = (ErrorStateModel) o;
        if ((boundListener == null) != (other.boundListener == null))
            return false;
        if ((unboundListener == null) != (other.unboundListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (other.visibilityStateChangedListener == null))
            return false;
        if ((visibilityChangedListener == null) != (other.visibilityChangedListener == null))
            return false;
        // retryListener is also compared only by presence. Replacing one non-null retry listener
        // with another leaves the model equal, and the diff will not rebind for that alone.
        if ((retryListener == null) != (other.retryListener == null))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With only retryListener set, the result is super.hashCode() * 28629151 (31^5) + 1.
        // Setting or clearing the listener therefore changes the hash and trips the post-add
        // checks.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (retryListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the retry listener so debug messages from the bind checks show which handler the
        // model held.
        return "ListDataErrorModel_{"
                + "onRetry=" + retryListener
                + "}" + super.toString();
    }

    /**
     * The parent is not used; the holder resolves the retry view later in bindView.
     */
    @Override
    protected ErrorStateModelBase.ErrorStateHolder createNewHolder(@NonNull ViewParent parent) {
        return new ErrorStateModelBase.ErrorStateHolder();
    }

    /**
     * Each id overload delegates to idTyped; the return type remains EpoxyModel, so use idTyped to
     * keep ErrorStateModel in a chain.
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
     * Adding first and then recording the hash makes the model's current state the baseline for
     * the bind checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * onMutation runs before the field is written so Epoxy can report a change made after the
     * model was added to a controller. The new listener reaches the view only on the next bind.
     */
    public ErrorStateModel setOnRetry(View.OnClickListener retryListener) {
        onMutation();
        this.retryListener = retryListener;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ErrorStateModelBase.ErrorStateHolder object, int position) {
        // Throws with this message and position if hashCode differs from the value recorded in
        // addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void handlePostBind(ErrorStateModelBase.ErrorStateHolder object, int position) {
        // The bound listener runs after the base bind has attached retryListener; the validation
        // afterwards catches any model change made inside it.
        if (boundListener != null)
            boundListener.onModelBound(this, object, position);

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void unbind(ErrorStateModelBase.ErrorStateHolder object) {
        // Base unbind clears the retry click handler before the unbound listener is called.
        super.unbind(object);
        if (unboundListener != null)
            unboundListener.onModelUnbound(this, object);
    }

    /**
     * Typed id variants return ErrorStateModel so further calls such as setOnRetry stay reachable
     * in a chain.
     */
    public ErrorStateModel idTyped(long id) {
        super.id(id);
        return this;
    }

    public ErrorStateModel idTyped(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public ErrorStateModel idTyped(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public ErrorStateModel idTyped(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public ErrorStateModel layoutTyped(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public ErrorStateModel spanSizeOverrideTyped(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public ErrorStateModel showTyped(boolean show) {
        super.show(show);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // This layout must contain the default_data_load_error_refresh view that the holder looks
        // up.
        return R.layout.layout_default_epoxy_data_load_error;
    }
}
