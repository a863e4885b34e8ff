/*
 * Concrete Epoxy model for the financial header. Chainable setters fill the amount, date range,
 * click listener and search callback that FinancialHeaderModelBase binds. Each setter calls
 * onMutation first so Epoxy can reject changes to a model already added to a controller.
 * handlePreBind and handlePostBind wrap binding: they check that the model's state has not changed
 * since it was added, and they call the optional bound listener. unbind detaches click listeners
 * and then calls the optional unbound listener, while equals and hashCode decide whether Epoxy
 * rebinds the header after a rebuild.
 */
package com.melrifen.app.business.financial_statement.adapter;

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

public class FinancialHeaderModel extends FinancialHeaderModelBase implements
        GeneratedModel<FinancialHeaderModelBase.HeaderHolder> {
    /**
     * These listener fields count in equals and hashCode only by whether they are set.
     */
    private OnModelBoundListener<FinancialHeaderModel, FinancialHeaderModelBase.HeaderHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FinancialHeaderModel, FinancialHeaderModelBase.HeaderHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FinancialHeaderModel, FinancialHeaderModelBase.HeaderHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FinancialHeaderModel, FinancialHeaderModelBase.HeaderHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    /**
     * Runs before bind and compares the model's current state with its state when added, so a
     * setter called after addTo fails here.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final FinancialHeaderModelBase.HeaderHolder dataBinding, final int position) {
        // validate that binding did not change the current model
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    /**
     * The bound listener runs before the check, so a listener that changes the model is also
     * caught.
     */
    @Override
    public void handlePostBind(final FinancialHeaderModelBase.HeaderHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);

        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(FinancialHeaderModelBase.HeaderHolder holder) {
        // The base unbind first detaches the click listeners from the header views; only then does
        // the unbound listener run.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }

    }

    /**
     * Only the presence of this listener counts in equals, so a new listener object alone does not
     * make the header differ from the previous build.
     */
    public FinancialHeaderModel setOnClickListener(android.view.View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * money goes into the edit field at bind, and the field's watcher can then fire the search
     * callback.
     */
    public FinancialHeaderModel setMoney(@Nullable String money) {
        onMutation();
        this.money = money;
        return this;
    }

    public FinancialHeaderModel setStartTime(@Nullable String startTime) {
        onMutation();
        this.startTime = startTime;
        return this;
    }

    public FinancialHeaderModel setEndTime(@Nullable String endTime) {
        onMutation();
        this.endTime = endTime;
        return this;
    }

    /**
     * The callback, unlike the listeners, is compared with equals, so passing a different callback
     * object makes the model unequal and the header is bound again.
     */
    public FinancialHeaderModel setCallback(@Nullable SearchCallback callback) {
        onMutation();
        this.callback = callback;
        return this;
    }

    /**
     * HeaderHolder is an inner class, so this call ties the holder to this model instance; its
     * text watcher reads this model's callback and previousMoney for as long as the holder lives.
     */
    @Override
    protected FinancialHeaderModelBase.HeaderHolder createNewHolder(android.view.ViewParent parent) {
        return new FinancialHeaderModelBase.HeaderHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This layout is used unless layout() overrides it, and it must contain the four ids that
        // HeaderHolder looks up.
        return R.layout.view_financial_header;
    }

    /**
     * The id overloads only narrow the return type so that setter chains can continue.
     */
    @Override
    public FinancialHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FinancialHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FinancialHeaderModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public FinancialHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public FinancialHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public FinancialHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FinancialHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public String toString() {
        return "FinancialHeaderModel_{" +
                "onClickListener=" + onClickListener +
                ", money=" + money +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", callback=" + callback +
                "}" + super.toString();
    }

    /**
     * After the base add, addWithDebugValidation records the state that handlePreBind and
     * handlePostBind later compare against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Strings compare by value, and a null value differs from a non-null one. Example: two headers
     * with money "10" and the same times and callback are equal even when their click listeners
     * are different objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FinancialHeaderModel)) return false;
        if (!super.equals(o)) return false;

        FinancialHeaderModel that = (FinancialHeaderModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if (money != null ? !money.equals(that.money) : that.money != null) {
            return false;
        }
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) {
            return false;
        }
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) {
            return false;
        }
        return callback != null ? callback.equals(that.callback) : that.callback == null;
    }

    /**
     * Mirrors equals: each listener and the click listener add 1 or 0, and the strings and
     * callback add their own hash, with the running result multiplied by 31 at every step.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (money != null ? money.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (callback != null ? callback.hashCode() : 0);
        return result;
    }
}
