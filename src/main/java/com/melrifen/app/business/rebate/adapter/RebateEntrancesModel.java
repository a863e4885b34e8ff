/*
 * Epoxy model that feeds a list of RebateIcon and a RebateGatherListener into a
 * RebateEntrancesView, which always spans the full row and uses a fixed default layout. The data()
 * and listener() setters mark a bit in assignedAttributes and call onMutation before writing, so
 * the add-time and bind-time checks can catch a change to a model already handed to a controller.
 * A full bind pushes both fields to the view. A bind against a previous model of this type pushes
 * only what equals also treats as changed. Unbinding clears the view's listener, and equals and
 * hashCode decide how Epoxy diffs one build against the next.
 */
package com.melrifen.app.business.rebate.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.model.rebate.RebateIcon;

import java.util.BitSet;
import java.util.List;

/**
 * [返利]派惠入口列表
 */
public class RebateEntrancesModel extends EpoxyModel<RebateEntrancesView> implements GeneratedModel<RebateEntrancesView> {

    /**
     * Optional callback that handlePostBind runs with the bound position; equals and hashCode see
     * only whether it is set.
     */
    private OnModelBoundListener<RebateEntrancesModel, RebateEntrancesView> onModelBoundListener;

    /**
     * Optional callback that unbind runs before the view's listener is cleared; it counts only by
     * presence, like the bound callback.
     */
    private OnModelUnboundListener<RebateEntrancesModel, RebateEntrancesView> onModelUnboundListener;

    // 记录已赋值的属性
    private final BitSet assignedAttributes = new BitSet(2);

    /**
     * Icon list given to the view; it stays null unless data() is called, and a full bind passes
     * that null on.
     */
    @Nullable
    private List<RebateIcon> data = null;

    /**
     * Listener handed to the view; equality and the diffing bind look only at whether it is null.
     */
    @Nullable
    private RebateGatherController.RebateGatherListener listener = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Registers the model so that validateStateHasNotChangedSinceAdded can later compare
        // against its state at this point.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, RebateEntrancesView view, int position) {
        // Fails with this message if the model's state differs from what it was when added, for
        // example after data() was called on an added model.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(RebateEntrancesView view) {
        super.bind(view);
        // A full bind always sets both fields, nulls included, so a recycled view never keeps
        // another model's values.
        view.setData(data);
        view.setListener(listener);
    }

    /**
     * Data is compared by value and listener only by nullness, so a different non-null list
     * reaches the view by this path.
     */
    @Override
    public void bind(RebateEntrancesView view, EpoxyModel<?> previouslyBoundModel) {
        // A previous model of another type gives nothing to compare with, so everything is set.
        if (!(previouslyBoundModel instanceof RebateEntrancesModel)) {
            bind(view);
            return;
        }
        RebateEntrancesModel that = (RebateEntrancesModel) previouslyBoundModel;
        super.bind(view);

        // data 变化或 listener 是否为空发生变化时重新设置
        if (data != null ? !data.equals(that.data) : that.data != null) {
            // Example: the previous list is [a, b] and the new one is a separate list [a, b], so
            // equals holds and setData is skipped; a new list [a] calls setData.
            view.setData(data);
        }

        if ((listener == null) != (that.listener == null)) {
            // Only a switch between null and non-null reaches the view here; going from one
            // non-null listener to another calls no setter.
            view.setListener(listener);
        }
    }

    @Override
    public void handlePostBind(RebateEntrancesView view, int position) {
        if (onModelBoundListener != null) {
            // Runs after bind, so the callback sees the view already filled.
            onModelBoundListener.onModelBound(this, view, position);
        }
        // The second check catches a model changed by bind or by the bound callback.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(RebateEntrancesView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        // Only the listener is cleared; the data set on the view stays until the next bind.
        view.setListener(null);
    }

    public RebateEntrancesModel data(@Nullable List<RebateIcon> data) {
        // Bit 0 marks data as assigned (listener uses bit 1), and onMutation runs before the field
        // is written.
        assignedAttributes.set(0);
        onMutation();
        this.data = data;
        return this;
    }

    public RebateEntrancesModel listener(@Nullable RebateGatherController.RebateGatherListener listener) {
        assignedAttributes.set(1);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public RebateEntrancesModel id(long id) {
        // Each override here and below only calls super and returns this, so a chain of calls
        // keeps the RebateEntrancesModel type.
        super.id(id);
        return this;
    }

    @Override
    public RebateEntrancesModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RebateEntrancesModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateEntrancesModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RebateEntrancesModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RebateEntrancesModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateEntrancesModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public RebateEntrancesModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RebateEntrancesModel hide() {
        super.hide();
        return this;
    }

    /**
     * Listeners are compared only by nullness and data by value. Two models with different
     * non-null lists therefore count as different.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RebateEntrancesModel)) {
            return false;
        }
        // Base model state is compared before the fields of this class.
        if (!super.equals(o)) {
            return false;
        }
        RebateEntrancesModel that = (RebateEntrancesModel) o;
        // Bound and unbound callbacks count only by presence, so swapping one set callback for
        // another keeps the models equal.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Listeners add 0 or 1 and data adds its hash, matching equals, so models that compare
        // equal also hash equal.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows data and listener first, then appends the base model's text.
        return "RebateEntrancesViewModel_{data_List=" + data + ", listener_Listener=" + listener + "}" + super.toString();
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always the full row: with 4 total spans the model takes 4 at any position.
        return totalSpanCount;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout used when layout() is never called.
        return R.layout.layout_rebate_gather_entrances;
    }
}
