package com.melrifen.app.business.mybranch.view;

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
import com.melrifen.app.model.bean.LeaderInfo;

/**
 * Model for R.layout.item_leader. Every setter calls i() before writing its field, and new setters
 * should keep that order.
 */
public class LeaderItemModel extends LeaderItemModelBase implements v<LeaderItemModelBase.LeaderItemHolder> {
    private j0<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> boundListener;
    private n0<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> visibilityListener;
    private p0<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> visibilityStateListener;
    private o0<LeaderItemModel, LeaderItemModelBase.LeaderItemHolder> unboundListener;

    @Override
    public void e(LeaderItemModelBase.LeaderItemHolder object) {
        super.e(object);
        if (visibilityListener != null) {
            visibilityListener.a(this, object);
        }
    }

    /**
     * leaderInfo is compared with equals, and firstData and lastData by value. The contact
     * listener and the four model listeners count only by whether they are set, so a new listener
     * instance alone does not make the model unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LeaderItemModel)) return false;
        if (!super.equals(o)) return false;

        LeaderItemModel that = (LeaderItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((visibilityListener == null) != (that.visibilityListener == null))
            return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (leaderInfo != null ? !leaderInfo.equals(that.leaderInfo) : that.leaderInfo != null)
            return false;
        if (firstData != that.firstData)
            return false;
        if (lastData != that.lastData)
            return false;
        return (listener == null) == (that.listener == null);
    }

    /**
     * Must mirror equals. With super hash h and only firstData and lastData true, the result is
     * h*31^8 + 992 (31*31 + 31), with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (leaderInfo != null ? leaderInfo.hashCode() : 0);
        result = 31 * result + (firstData ? 1 : 0);
        result = 31 * result + (lastData ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LeaderItemModel_{" +
                "leaderInfo=" + leaderInfo +
                ", isFirstData=" + firstData +
                ", isLastData=" + lastData +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected LeaderItemModelBase.LeaderItemHolder k() {
        return new LeaderItemModelBase.LeaderItemHolder();
    }

    @Override
    public q a(long id) {
        id(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key) {
        id(key);
        return this;
    }

    public LeaderItemModel setFirstData(boolean firstData) {
        i();
        this.firstData = firstData;
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long value) {
        id(key, value);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence... value) {
        id(key, value);
        return this;
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        layout(layoutRes);
        return this;
    }

    @Override
    public q a(boolean show) {
        show(show);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 callback) {
        spanSizeOverride(callback);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, LeaderItemModelBase.LeaderItemHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(LeaderItemModelBase.LeaderItemHolder object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * null is accepted; the base class then binds nothing for this row.
     */
    public LeaderItemModel setLeaderInfo(@Nullable LeaderInfo leaderInfo) {
        i();
        this.leaderInfo = leaderInfo;
        return this;
    }

    /**
     * Handed to the row view on bind. null leaves the view with no contact listener.
     */
    public LeaderItemModel setListener(@Nullable ContactInfoHolder.ContactActionListener listener) {
        i();
        this.listener = listener;
        return this;
    }

    public LeaderItemModel id(long id) {
        super.a(id);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.a(key, value);
        return this;
    }

    public LeaderItemModel id(@Nullable CharSequence key, long value) {
        super.a(key, value);
        return this;
    }

    public LeaderItemModel layout(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public LeaderItemModel spanSizeOverride(@Nullable q.b_2 callback) {
        super.a(callback);
        return this;
    }

    public LeaderItemModel show(boolean show) {
        super.a(show);
        return this;
    }

    public LeaderItemModel setLastData(boolean lastData) {
        i();
        this.lastData = lastData;
        return this;
    }

    /**
     * The root of this layout must be a LeaderItemView, because LeaderItemHolder casts it.
     */
    @Override
    @LayoutRes
    protected int a() {
        return R.layout.item_leader;
    }
}
