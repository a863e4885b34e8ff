/*
 * Describes one full-width countdown row in an Epoxy list. Callers set a required ServerTimeSync
 * and optional start and end times, a LiveData status and a LifecycleOwner through chained
 * setters. Each setter records its slot in assignedAttributes and calls onMutation. When the model
 * is added, addTo rejects it if the timer was never set. Binding copies the five values onto
 * public fields of SuperGroupBuyGoodsDetailCountdownView, or only the changed ones when a previous
 * model of this class is supplied. handlePostBind then has the view act on them through
 * updateStatus, and unbinding drops the view's LiveData and owner references.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;

import java.util.BitSet;

public class SuperGroupBuyGoodsDetailCountdownModel extends EpoxyModel<SuperGroupBuyGoodsDetailCountdownView>
        implements GeneratedModel<SuperGroupBuyGoodsDetailCountdownView> {
    /**
     * The listeners are compared in equals and hashCode only by whether they are set, so two
     * models with different non-null listeners still count as equal.
     */
    private OnModelBoundListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> boundListener;
    private OnModelUnboundListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> unboundListener;
    private OnModelVisibilityChangedListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> visibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> visibilityChangedListener;

    @NonNull
    private ServerTimeSync countDownHelper;

    /**
     * One bit per attribute in setter order: 0 countDownHelper, 1 startTimeMs, 2 endTimeMs, 3
     * groupTickStatus, 4 lifecycleOwner. Only bit 0 is checked, in addTo.
     */
    private final BitSet assignedAttributes = new BitSet(5);

    /**
     * Both times default to 0 when their setters are never called, and that 0 is passed to the
     * view as it is.
     */
    private long startTimeMs = 0L;

    private long endTimeMs = 0L;

    /**
     * The LiveData and the owner are compared in equals, hashCode and the diffing bind only by
     * null versus non-null. Replacing one non-null instance with another therefore does not
     * reassign the view field in bind(view, previousModel).
     */
    @Nullable
    private LiveData<Integer> groupTickStatus = null;

    @Nullable
    private LifecycleOwner lifecycleOwner = null;

    /**
     * The view is inflated from this layout unless layout(int) supplies another.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_super_group_buy_goods_countdown;
    }

    /**
     * Returning the whole span count makes the row fill a grid row; with 3 columns it returns 3.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The model is registered and checked for debug validation before the required-attribute
     * check, so a missing countDownHelper fails when the model is added rather than at bind time.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for countDownHelper");
        }
    }

    /**
     * After notifying the unbound listener, clears status and lifecycleOwner so the recycled view
     * no longer holds them. startTime, endTime and timer are left in place until the next bind.
     */
    @Override
    public void unbind(SuperGroupBuyGoodsDetailCountdownView view) {
        super.unbind(view);
        OnModelUnboundListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> listener = unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, view);
        }
        view.status = null;
        view.lifecycleOwner = null;
    }

    /**
     * A full bind assigns every attribute to the view without starting anything; the view acts on
     * them only when handlePostBind calls updateStatus.
     */
    @Override
    public void bind(SuperGroupBuyGoodsDetailCountdownView view) {
        super.bind(view);
        view.status = this.groupTickStatus;
        view.startTime = this.startTimeMs;
        view.lifecycleOwner = this.lifecycleOwner;
        view.timer = this.countDownHelper;
        view.endTime = this.endTimeMs;
    }

    /**
     * A partial bind for an updated item. It falls back to a full bind unless the previous model
     * is of this class, then reassigns only the fields whose values differ.
     */
    @Override
    public void bind(SuperGroupBuyGoodsDetailCountdownView view, EpoxyModel previousModel) {
        if (!(previousModel instanceof SuperGroupBuyGoodsDetailCountdownModel)) {
            bind(view);
            return;
        }

        SuperGroupBuyGoodsDetailCountdownModel that = (SuperGroupBuyGoodsDetailCountdownModel) previousModel;
        super.bind(view);
        if ((this.groupTickStatus == null) != (that.groupTickStatus == null)) {
            view.status = this.groupTickStatus;
        }

        if (this.startTimeMs != that.startTimeMs) {
            view.startTime = this.startTimeMs;
        }

        if ((this.lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            view.lifecycleOwner = this.lifecycleOwner;
        }

        // Null-safe equals: an equal but distinct ServerTimeSync leaves the old instance on the
        // view.
        if ((this.countDownHelper != null) ? !this.countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            view.timer = this.countDownHelper;
        }

        if (this.endTimeMs != that.endTimeMs) {
            view.endTime = this.endTimeMs;
        }
    }

    /**
     * Runs after bind. It notifies the bound listener, checks that binding did not mutate the
     * model (hashCode must still match the value taken in addTo), and only then lets the view
     * apply the values.
     */
    @Override
    public void handlePostBind(SuperGroupBuyGoodsDetailCountdownView view, int position) {
        OnModelBoundListener<SuperGroupBuyGoodsDetailCountdownModel, SuperGroupBuyGoodsDetailCountdownView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.updateStatus();
    }

    /**
     * Fails before binding if any setter ran after the model was added, since every attribute
     * feeds hashCode.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, SuperGroupBuyGoodsDetailCountdownView view, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * This epoxy attribute is required. To fix add {@code setCountDownHelper(countDownHelperValue)}
     * to the corresponding model where "countDownHelperValue" is the {@link ServerTimeSync} value.
     */
    public SuperGroupBuyGoodsDetailCountdownModel setCountDownHelper(@NonNull ServerTimeSync countDownHelper) {
        // Rejects null before touching any state, so a failed call leaves bit 0 unset and the
        // model unchanged.
        if (countDownHelper == null) {
            throw new IllegalArgumentException("countDownHelper cannot be null");
        }
        this.assignedAttributes.set(0);
        // onMutation runs before the write, so Epoxy can reject the change if the model is already
        // in a controller.
        onMutation();
        this.countDownHelper = countDownHelper;
        return this;
    }

    /**
     * The value is stored without range checks, so an end time earlier than the start reaches the
     * view unchanged.
     */
    public SuperGroupBuyGoodsDetailCountdownModel setStartTimeMs(long startTimeMs) {
        this.assignedAttributes.set(1);
        onMutation();
        this.startTimeMs = startTimeMs;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setEndTimeMs(long endTimeMs) {
        this.assignedAttributes.set(2);
        onMutation();
        this.endTimeMs = endTimeMs;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setGroupTickStatus(@Nullable LiveData<Integer> groupTickStatus) {
        this.assignedAttributes.set(3);
        onMutation();
        this.groupTickStatus = groupTickStatus;
        return this;
    }

    public SuperGroupBuyGoodsDetailCountdownModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.assignedAttributes.set(4);
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Covers the same attributes that the diffing bind compares, plus listener presence. It must
     * stay in step with hashCode, which Epoxy uses to detect changes.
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
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + ((countDownHelper != null) ? countDownHelper.hashCode() : 0);
        // Folds the long into an int by XORing its high and low halves. For example, 1000 hashes
        // to 1000, while 4294967297 (high half 1, low half 1) hashes to 0.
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
     * The id, layout, show and span overrides only narrow the return type, so chained calls keep
     * access to this model's setters.
     */
    @Override
    public SuperGroupBuyGoodsDetailCountdownModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel id(@Nullable CharSequence key1,
                                                    @Nullable CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel id(@Nullable CharSequence
                                                            key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel layout(
            @LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsDetailCountdownModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        super.spanSizeOverride(span);
        return this;
    }
}
