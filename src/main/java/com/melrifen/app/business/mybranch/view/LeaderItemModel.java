/*
 * Describes one leader row bound to R.layout.item_leader on top of LeaderItemModelBase, which does
 * the view work. It adds setters that go through onMutation, callback slots, and hashCode-based
 * checks that addTo arms and handlePreBind and handlePostBind run around each bind. equals and
 * hashCode decide when Epoxy rebinds: leaderInfo counts through its equals, and firstData and
 * lastData by value. The contact listener and the callbacks count only by whether they are set.
 * The id, layout, spanSizeOverride and show overloads delegate and return this for chaining.
 */
package com.melrifen.app.business.mybranch.view;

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
import com.melrifen.app.model.bean.LeaderInfo;

/**
 * Model for R.layout.item_leader. Every setter calls onMutation() before writing its field, and new setters
 * should keep that order.
 */
public class LeaderItemModel extends LeaderItemModelBase implements GeneratedModel<LeaderItemModelBase.LeaderItemHolder> {
    /**
     * Optional Epoxy callbacks; only whether each is set enters equals and hashCode.
     */
    private OnModelBoundListener<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> boundListener;
    private OnModelUnboundListener<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> unboundListener;
    private OnModelVisibilityChangedListener<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> visibilityStateChangedListener;

    @Override
    public void unbind(LeaderItemModelBase.LeaderItemHolder object) {
        // Parent unbind detaches the contact listener from the LeaderItemView first, then the
        // unbound listener is told.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LeaderItemModel)) return false;
        if (!super.equals(o)) return false;

        LeaderItemModel that = (LeaderItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        // leaderInfo is compared with LeaderInfo.equals; two nulls count as equal.
        if (leaderInfo != null ? !leaderInfo.equals(that.leaderInfo) : that.leaderInfo != null)
            return false;
        // Both flags are compared by value, so flipping either one makes the model unequal and
        // triggers a rebind.
        if (firstData != that.firstData)
            return false;
        if (lastData != that.lastData)
            return false;
        // Only the listener's presence matters; a new listener object on each build does not by
        // itself count as a change.
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, each step multiplying by 31; with only lastData true, it adds 31
        // to the all-false hash, because one more term follows it.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (leaderInfo != null ? leaderInfo.hashCode() : 0);
        result = 31 * result + (firstData ? 1 : 0);
        result = 31 * result + (lastData ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the row's data and listener, then the parent's text; the callback slots are left
        // out.
        return "LeaderItemModel_{" +
                "leaderInfo=" + leaderInfo +
                ", isFirstData=" + firstData +
                ", isLastData=" + lastData +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected LeaderItemModelBase.LeaderItemHolder createNewHolder(android.view.ViewParent parent) {
        // The holder's leaderView is filled in later by LeaderItemHolder.bindView.
        return new LeaderItemModelBase.LeaderItemHolder();
    }

    public LeaderItemModel setFirstData(boolean firstData) {
        // onMutation runs before the write so Epoxy can reject a change to a model already added
        // to a controller.
        onMutation();
        this.firstData = firstData;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records this model's hashCode once added, for the validate calls below to compare
        // against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LeaderItemModelBase.LeaderItemHolder object, int position) {
        // Throws if any field counted by hashCode changed between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(LeaderItemModelBase.LeaderItemHolder object, int position) {
        // The check after the listener also fails if the listener, or bind itself, changed this
        // model.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * null is allowed and makes bind skip the view entirely.
     */
    public LeaderItemModel setLeaderInfo(@Nullable LeaderInfo leaderInfo) {
        onMutation();
        this.leaderInfo = leaderInfo;
        return this;
    }

    /**
     * Forwarded to LeaderItemView.setListener on bind and cleared on unbind.
     */
    public LeaderItemModel setListener(@Nullable ContactInfoHolder.ContactActionListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Stable-id overloads; each delegates and returns this for chaining.
     */
    public LeaderItemModel id(long id) {
        super.id(id);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.id(key, value);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    /**
     * Replaces the R.layout.item_leader default; the replacement's root must still be a
     * LeaderItemView for the holder cast.
     */
    public LeaderItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public LeaderItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public LeaderItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    public LeaderItemModel setLastData(boolean lastData) {
        // Stored for bind, which passes it to LeaderItemView.setLastData.
        onMutation();
        this.lastData = lastData;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when no layout(...) call chose another resource.
        return R.layout.item_leader;
    }
}
