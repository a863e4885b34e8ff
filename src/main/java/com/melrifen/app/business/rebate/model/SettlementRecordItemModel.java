package com.melrifen.app.business.rebate.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.model.rebate.SettlementRecord;

/**
 * Concrete settlement record row. It inflates item_settlement_record and adds chaining setters,
 * listener slots and value equality.
 */
public class SettlementRecordItemModel extends SettlementRecordBaseModel
        implements v<SettlementRecordBaseModel.SettlementRecordHolder> {
    private j0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> boundListener;
    private n0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> detachedListener;
    private p0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> visibilityChangedListener;
    private o0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> visibilityStateChangedListener;

    /**
     * super.e clears the question and wallet click listeners before the detach listener receives
     * the holder.
     */
    @Override
    public void e(SettlementRecordBaseModel.SettlementRecordHolder holder) {
        super.e(holder);
        n0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> detachedListener = this.detachedListener;
        if (detachedListener != null) {
            detachedListener.a(this, holder);
        }
    }

    /**
     * record and listener are compared with their own equals, and the four listener slots only by
     * presence. Replacing record with an equal SettlementRecord keeps the model equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettlementRecordItemModel)) return false;
        if (!super.equals(o)) return false;

        SettlementRecordItemModel that = (SettlementRecordItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityChangedListener == null)
                != (that.visibilityChangedListener == null)) return false;
        if ((visibilityStateChangedListener == null)
                != (that.visibilityStateChangedListener == null)) return false;
        if (record != null ? !record.equals(that.record) : that.record != null) return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        return true;
    }

    /**
     * This matches equals term by term. Equal models hash alike as long as SettlementRecord's
     * hashCode agrees with its own equals.
     */
    @Override
    public int hashCode() {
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
        return "SettlementRecordItemModel_{" +
                "info=" + record +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected SettlementRecordBaseModel.SettlementRecordHolder k() {
        return new SettlementRecordBaseModel.SettlementRecordHolder();
    }

    /**
     * Each override forwards to the parent and returns this, so chaining keeps the
     * SettlementRecordItemModel type.
     */
    @Override
    public SettlementRecordItemModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SettlementRecordItemModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, SettlementRecordBaseModel.SettlementRecordHolder recordHolder, int i) {
        a("The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * The bound listener runs before the trailing call that carries the bind-time message, with i
     * passed through unchanged.
     */
    @Override
    public void a(SettlementRecordBaseModel.SettlementRecordHolder holder, int i) {
        j0<SettlementRecordItemModel, SettlementRecordBaseModel.SettlementRecordHolder> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, i);
        }
        a("The model was changed during the bind call.", i);
    }

    /**
     * i() is called before the write. A null record makes binding write nothing and makes clicks
     * be ignored.
     */
    public SettlementRecordItemModel setRecord(@Nullable SettlementRecord record) {
        i();
        this.record = record;
        return this;
    }

    public SettlementRecordItemModel setListener(@Nullable SettlementRecordBaseModel.SettlementRecordListener listener) {
        i();
        this.listener = listener;
        return this;
    }

    /**
     * This layout must contain every id that SettlementRecordHolder looks up.
     */
    @Override
    @LayoutRes
    protected int a() {
        return R.layout.item_settlement_record;
    }
}
