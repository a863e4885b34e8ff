/*
 * Concrete Epoxy model for one settlement record row, built on SettlementRecordBaseModel, which
 * does the binding and click routing. setRecord and setListener call onMutation before writing and
 * return this, and the id, layout and show overrides return this type so calls chain. addTo
 * records the model's state, and handlePreBind and handlePostBind check that it did not change
 * before or during binding, with the bound listener called between bind and the last check. equals
 * and hashCode compare record and listener, so changing either makes Epoxy rebind the row.
 */
package com.melrifen.app.business.rebate.model;

import android.view.ViewParent;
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
import com.melrifen.app.model.rebate.SettlementRecord;

public class SettlementRecordItemModel extends SettlementRecordBaseModel
        implements GeneratedModel<SettlementRecordBaseModel.SettlementRecordHolder> {
    /**
     * Only whether each of these is null enters equals and hashCode.
     */
    private OnModelBoundListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> boundListener;
    private OnModelUnboundListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> detachedListener;
    private OnModelVisibilityChangedListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> visibilityStateChangedListener;

    @Override
    public void unbind(SettlementRecordBaseModel.SettlementRecordHolder holder) {
        // The base unbind clears the question and wallet click listeners before the unbound
        // listener is told.
        super.unbind(holder);
        OnModelUnboundListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> detachedListener = this.detachedListener;
        if (detachedListener != null) {
            detachedListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettlementRecordItemModel)) return false;
        if (!super.equals(o)) return false;

        SettlementRecordItemModel that = (SettlementRecordItemModel) o;

        // Listener fields count only by being null or not, so two models with different non-null
        // bound listeners are still equal.
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityChangedListener == null)
                != (that.visibilityChangedListener == null)) return false;
        if ((visibilityStateChangedListener == null)
                != (that.visibilityStateChangedListener == null)) return false;
        // record and listener are compared with their own equals, so a listener compared by
        // identity makes each new instance count as a change.
        if (record != null ? !record.equals(that.record) : that.record != null) return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals so equal models hash equally; with every listener and field null the
        // result is 31^6 times the parent hash, since each step adds 0.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (record != null ? record.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // info is the record field in this output.
        return "SettlementRecordItemModel_{" +
                "info=" + record +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected SettlementRecordBaseModel.SettlementRecordHolder createNewHolder(ViewParent parent) {
        // Returns a holder with no views yet; Epoxy has them found through the holder's bindView.
        return new SettlementRecordBaseModel.SettlementRecordHolder();
    }

    /**
     * These overrides only delegate to Epoxy and narrow the return type so they chain with
     * setRecord and setListener.
     */
    @Override
    public SettlementRecordItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SettlementRecordItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SettlementRecordItemModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public SettlementRecordItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SettlementRecordItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SettlementRecordItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SettlementRecordItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Keeps the state at adding time for the validation calls in handlePreBind and
        // handlePostBind.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SettlementRecordBaseModel.SettlementRecordHolder recordHolder, int i) {
        // Reports a setter call made between adding this model and binding it.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void handlePostBind(SettlementRecordBaseModel.SettlementRecordHolder holder, int i) {
        OnModelBoundListener<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> boundListener = this.boundListener;
        if (boundListener != null) {
            // Called after the base bind with adapter position i; the next check also reports a
            // listener that changed this model.
            boundListener.onModelBound(this, holder, i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    public SettlementRecordItemModel setRecord(@Nullable SettlementRecord record) {
        // onMutation first, so Epoxy can report a record set after the model was added.
        onMutation();
        this.record = record;
        return this;
    }

    public SettlementRecordItemModel setListener(@Nullable SettlementRecordBaseModel.SettlementRecordListener listener) {
        // Same rule as setRecord; the listener is read by onClick at tap time, not copied into the
        // views.
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The layout must hold every id SettlementRecordHolder looks up, because bind uses those
        // views without null checks.
        return R.layout.item_settlement_record;
    }
}
