package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;

import java.util.BitSet;

/**
 * Binds countdown data onto the view's public fields: timer, start and end times, status LiveData,
 * and lifecycle owner.
 */
public class SuperGroupBuyGoodsDetailCountdownModel extends q<SuperGroupBuyGoodsDetailCountdownView>
        implements v<SuperGroupBuyGoodsDetailCountdownView> {
    private j0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> boundListener;
    private n0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> unboundListener;
    private p0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> visibilityStateChangedListener;
    private o0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> visibilityChangedListener;

    @NonNull
    private ServerTimeSync countDownHelper;

    /**
     * One bit per setter: 0 countDownHelper, 1 start, 2 end, 3 status, 4 owner. Only bit 0 is
     * checked, in the validation override.
     */
    private final BitSet assignedAttributes = new BitSet(5);

    private long startTimeMs = 0L;

    private long endTimeMs = 0L;

    @Nullable
    private LiveData<Integer> groupTickStatus = null;

    @Nullable
    private LifecycleOwner lifecycleOwner = null;

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_super_group_buy_goods_countdown;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Throws IllegalStateException when setCountDownHelper was never called on this model.
     */
    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for countDownHelper");
        }
    }

    /**
     * Clears the status LiveData and the owner on unbind, so a recycled view holds neither. Timer
     * and times are left in place.
     */
    @Override
    public void e(SuperGroupBuyGoodsDetailCountdownView view) {
        super.e(view);
        n0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> listener = unboundListener;
        if (listener != null) {
            listener.a(this, view);
        }
        view.status = null;
        view.lifecycleOwner = null;
    }

    @Override
    public void a(SuperGroupBuyGoodsDetailCountdownView view) {
        super.a(view);
        // A full bind copies all five values unconditionally.
        view.status = this.groupTickStatus;
        view.startTime = this.startTimeMs;
        view.lifecycleOwner = this.lifecycleOwner;
        view.timer = this.countDownHelper;
        view.endTime = this.endTimeMs;
    }

    /**
     * When the previous model is of another type, this falls back to a full bind. Otherwise a
     * field is written only when it differs. LiveData and owner are compared only by whether they
     * are null, matching equals().
     */
    @Override
    public void a(SuperGroupBuyGoodsDetailCountdownView view, q previousModel) {
        if (!(previousModel instanceof SuperGroupBuyGoodsDetailCountdownModel)) {
            a(view);
            return;
        }

        SuperGroupBuyGoodsDetailCountdownModel that = (SuperGroupBuyGoodsDetailCountdownModel) previousModel;
        super.a(view);
        if ((this.groupTickStatus == null) != (that.groupTickStatus == null)) {
            view.status = this.groupTickStatus;
        }

        if (this.startTimeMs != that.startTimeMs) {
            view.startTime = this.startTimeMs;
        }

        if ((this.lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            view.lifecycleOwner = this.lifecycleOwner;
        }

        if ((this.countDownHelper != null) ? !this.countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            view.timer = this.countDownHelper;
        }

        if (this.endTimeMs != that.endTimeMs) {
            view.endTime = this.endTimeMs;
        }
    }

    /**
     * Order matters: the bound listener runs first, then the change check, then updateStatus()
     * once the fields are already on the view.
     */
    @Override
    public void a(SuperGroupBuyGoodsDetailCountdownView view, int position) {
        j0<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        a("The model was changed during the bind call.", position);
        view.updateStatus();
    }

    @Override
    public void a(EpoxyViewHolder holder, SuperGroupBuyGoodsDetailCountdownView view, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * This epoxy attribute is required. To fix add {@code setCountDownHelper(countDownHelperValue)}
     * to the corresponding model where "countDownHelperValue" is the {@link ServerTimeSync} value.
     */
    public SuperGroupBuyGoodsDetailCountdownModel setCountDownHelper(@NonNull ServerTimeSync countDownHelper) {
        // Checked at runtime because @NonNull is not enforced. A null value never sets bit 0.
        if (countDownHelper == null) {
            throw new IllegalArgumentException("countDownHelper cannot be null");
        }
        this.assignedAttributes.set(0);
        i();
        this.countDownHelper = countDownHelper;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setStartTimeMs(long startTimeMs) {
        this.assignedAttributes.set(1);
        i();
        this.startTimeMs = startTimeMs;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setEndTimeMs(long endTimeMs) {
        this.assignedAttributes.set(2);
        i();
        this.endTimeMs = endTimeMs;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setGroupTickStatus(@Nullable LiveData<Integer> groupTickStatus) {
        this.assignedAttributes.set(3);
        i();
        this.groupTickStatus = groupTickStatus;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.assignedAttributes.set(4);
        i();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Listeners, LiveData and owner count only by presence. countDownHelper is compared with
     * equals(), and the times by value. Two models holding different non-null LiveData are
     * therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SuperGroupBuyGoodsDetailCountdownModel)) return false;
        if (!super.equals(o)) return false;
        SuperGroupBuyGoodsDetailCountdownModel that = (SuperGroupBuyGoodsDetailCountdownModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((countDownHelper != null) ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            return false;
        }
        if (startTimeMs != that.startTimeMs) {
            return false;
        }
        if (endTimeMs != that.endTimeMs) {
            return false;
        }
        if ((groupTickStatus == null) != (that.groupTickStatus == null)) {
            return false;
        }
        return (lifecycleOwner == null) == (that.lifecycleOwner == null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals(), so equal models hash alike.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + ((countDownHelper != null) ? countDownHelper.hashCode() : 0);
        // Folds the long into an int. For example, 0x1_0000_0001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (startTimeMs ^ (startTimeMs >>> 32));
        result = 31 * result + (int) (endTimeMs ^ (endTimeMs >>> 32));
        result = 31 * result + (groupTickStatus != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SuperGroupBuyGoodsDetailCountdownViewModel_{" +
                "countDownHelper_CountDownHelper=" + countDownHelper +
                ", startTimeMs_Long=" + startTimeMs +
                ", endTimeMs_Long=" + endTimeMs +
                ", groupTickStatus_LiveData=" + groupTickStatus +
                ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner +
                "}" + super.toString();
    }

    /**
     * These overrides narrow the return type to this class, so chained calls can still reach the
     * setters above.
     */
    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(@Nullable CharSequence key1,
                                                    @Nullable CharSequence... otherKeys) {
        super.a(key1, otherKeys);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(@Nullable CharSequence
                                                            key, long value) {
        super.a(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(
            @LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel a(@Nullable q.b_2 span) {
        super.a(span);
        return this;
    }
}
