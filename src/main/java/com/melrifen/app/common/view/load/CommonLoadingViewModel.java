/*
 * An Epoxy list model that shows the layout_common_data_loading layout across the full row span.
 * It carries no data of its own, so its state is the Epoxy base state plus four optional
 * listeners, which equals and hashCode compare only by whether each one is set. The controller
 * calls addTo, which registers the model for Epoxy's mutation check. handlePreBind runs that check
 * before the bind, and handlePostBind notifies the bound listener and then runs it again. unbind
 * notifies the unbound listener after the base cleanup. Each Epoxy builder override routes to a
 * named setter that returns this model's own type, so chained calls keep it.
 */
package com.melrifen.app.common.view.load;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * 显示普通的加载中界面.
 */
public class CommonLoadingViewModel extends EpoxyModel<CommonLoadingView> implements GeneratedModel<CommonLoadingView> {
    /**
     * Called from handlePostBind with the bound view and its adapter position, before the second
     * mutation check.
     */
    private OnModelBoundListener<CommonLoadingViewModel, CommonLoadingView> boundListener;
    /**
     * Called from unbind after the base unbind has run.
     */
    private OnModelUnboundListener<CommonLoadingViewModel, CommonLoadingView> unboundListener;
    /**
     * This field and the next are read only by equals and hashCode below, which look only at
     * whether each is set.
     */
    private OnModelVisibilityChangedListener<CommonLoadingViewModel, CommonLoadingView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<CommonLoadingViewModel, CommonLoadingView> visibilityStateChangedListener;

    public CommonLoadingViewModel() {
        new BitSet(0);
    }

    /**
     * The base unbind runs first, so the listener sees the view after Epoxy's own cleanup.
     */
    @Override
    public void unbind(CommonLoadingView dataBinding) {
        super.unbind(dataBinding);
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, dataBinding);
        }
    }

    /**
     * Epoxy inflates this layout unless layout(int) or setLayoutRes has given another resource.
     */
    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_common_data_loading;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base call adds the model to the controller; the debug-validation call then records
        // its state, and handlePreBind and handlePostBind compare against that record.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Always fills the whole row: in a three-column grid this returns 3 whatever the position or
     * item count, so the loader never shares a row.
     */
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }

    /**
     * The overrides below route to the named setters so that chained calls keep the
     * CommonLoadingViewModel type.
     */
    @Override
    public EpoxyModel id(long id) {
        return this.setId(id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        return this.setId(key, id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        return this.setId(key);
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return this.setSpanSizeLookup(spanSizeCallback);
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        return this.setLayoutRes(layoutRes);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... keys) {
        return this.setId(key, keys);
    }

    @Override
    public EpoxyModel show(boolean shown) {
        return this.setShown(shown);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CommonLoadingView dataBinding, int position) {
        // Fails with this message if the model's state differs from what was recorded in addTo,
        // catching a model that was changed after it was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(CommonLoadingView dataBinding) {
        super.bind(dataBinding);
    }

    /**
     * The loader has no fields to diff against the previous model, so both branches end in the
     * base bind; the previous model's type only picks the route.
     */
    @Override
    public void bind(CommonLoadingView dataBinding, EpoxyModel<?> previousModel) {
        if(!(previousModel instanceof CommonLoadingViewModel)) {
            // Goes through the single-argument override above, which also just calls the base
            // bind.
            this.bind(dataBinding);
        } else {
            CommonLoadingViewModel that = (CommonLoadingViewModel) previousModel;
            super.bind(dataBinding);
        }

    }

    @Override
    public void handlePostBind(CommonLoadingView dataBinding, int position) {
        // The listener runs before the check below, so a listener that changes the model during
        // binding is caught by it.
        if(this.boundListener != null) {
            this.boundListener.onModelBound(this, dataBinding, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * These setters call the base builder and return this typed model; the id, layout,
     * spanSizeOverride and show overrides above all delegate here.
     */
    public CommonLoadingViewModel setId(long id) {
        super.id(id);
        return this;
    }

    public CommonLoadingViewModel setId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public CommonLoadingViewModel setId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    /**
     * Builds the id from the first key plus any further keys; the base class combines them.
     */
    public CommonLoadingViewModel setId(@Nullable CharSequence key, @Nullable CharSequence ... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public CommonLoadingViewModel setLayoutRes(@LayoutRes int id) {
        super.layout(id);
        return this;
    }

    public CommonLoadingViewModel setSpanSizeLookup(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public CommonLoadingViewModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }

    /**
     * After the identity, type and base checks, each listener is compared only by presence. XOR is
     * true when exactly one side is set: a model with a bound listener differs from one without,
     * but two models holding different non-null bound listeners are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof CommonLoadingViewModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            CommonLoadingViewModel that = (CommonLoadingViewModel)o;
            if(this.boundListener == null ^ that.boundListener == null) {
                return false;
            } else if(this.unboundListener == null ^ that.unboundListener == null) {
                return false;
            } else if(this.visibilityChangedListener == null ^ that.visibilityChangedListener == null) {
                return false;
            } else {
                return (this.visibilityStateChangedListener == null) == (that.visibilityStateChangedListener == null);
            }
        }
    }

    /**
     * Mirrors equals by folding in each listener's presence as 1 or 0. With only the bound
     * listener set, the result is ((((h*31+1)*31+0)*31+0)*31+0), where h is the base hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + (this.boundListener != null ? 1 : 0);
        result = result * 31 + (this.unboundListener != null ? 1 : 0);
        result = result * 31 + (this.visibilityChangedListener != null ? 1 : 0);
        result = result * 31 + (this.visibilityStateChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The braces stay empty because the model has no attributes of its own; the base
        // description follows.
        return "CommonLoadingViewModel_{}" + super.toString();
    }
}
