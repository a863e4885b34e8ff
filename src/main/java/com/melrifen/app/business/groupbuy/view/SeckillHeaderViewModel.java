/*
 * Epoxy model that holds the header's six inputs and copies them into a SeckillHeaderView when
 * bound. Each setter records its index in assignedFlags and calls onMutation before storing its
 * value. The id, layout, show and span-size overrides route through with* helpers that return this
 * type for chaining. A first bind writes every field straight into the view, while a rebind
 * against a previous model of this type writes only the fields that changed. After binding, the
 * view is told to refresh its status views and countdown. Equality and hashing compare the
 * listeners, the ticker and the lifecycle owner by presence only, and the other inputs by value.
 */
package com.melrifen.app.business.groupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;

import java.util.BitSet;

/**
 * Model for {@link SeckillHeaderView}.
 */
public class SeckillHeaderViewModel extends EpoxyModel<SeckillHeaderView> implements GeneratedModel<SeckillHeaderView> {
    /**
     * One bit per setter, in order: helper 0, start 1, end 2, name 3, ticker 4, owner 5; a bit is
     * set even when the value is null or unchanged.
     */
    private final BitSet assignedFlags = new BitSet(6);
    /**
     * These listener fields take part in equality and hashing only by whether they are set.
     */
    private OnModelBoundListener<SeckillHeaderViewModel, SeckillHeaderView> onModelBoundListener1;
    private OnModelUnboundListener<SeckillHeaderViewModel, SeckillHeaderView> onModelUnboundListener1;
    private OnModelVisibilityChangedListener<SeckillHeaderViewModel, SeckillHeaderView> onVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SeckillHeaderViewModel, SeckillHeaderView> onVisibilityStateChangedListener;
    @Nullable
    private ServerTimeSync countDownHelper_CountDownHelper = null;
    private long startTimeMs_Long = 0;
    private long endTimeMs_Long = 0;
    @Nullable
    private String startTimeName_String = null;
    @Nullable
    private LiveData<Integer> statusTicker_LiveData = null;
    @Nullable
    private LifecycleOwner lifecycleOwner_LifecycleOwner = null;

    public SeckillHeaderViewModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
        this.assignedFlags.set(0);
        // onMutation comes before the write, so Epoxy's check against changing a model already
        // added to a controller runs while the old value is still in place.
        onMutation();
        this.countDownHelper_CountDownHelper = countDownHelper;
        return this;
    }

    public SeckillHeaderViewModel setStartTimeMs(long startTimeMs) {
        this.assignedFlags.set(1);
        onMutation();
        this.startTimeMs_Long = startTimeMs;
        return this;
    }

    public SeckillHeaderViewModel setEndTimeMs(long endTimeMs) {
        this.assignedFlags.set(2);
        onMutation();
        this.endTimeMs_Long = endTimeMs;
        return this;
    }

    public SeckillHeaderViewModel setStartTimeName(@Nullable String startTimeName) {
        this.assignedFlags.set(3);
        onMutation();
        this.startTimeName_String = startTimeName;
        return this;
    }

    public SeckillHeaderViewModel setStatusTicker(@Nullable LiveData<Integer> statusTicker) {
        this.assignedFlags.set(4);
        onMutation();
        this.statusTicker_LiveData = statusTicker;
        return this;
    }

    public SeckillHeaderViewModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.assignedFlags.set(5);
        onMutation();
        this.lifecycleOwner_LifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * The EpoxyModel-typed overrides delegate to the with* methods, which call the superclass id,
     * so either form sets the same id.
     */
    @Override
    public EpoxyModel id(long id) {
        withStableId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence idString) {
        withIdText(idString);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        withIdTextAndLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        withIdTextArray(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        withLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        withShown(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        withSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Used when no layout has been set through layout() or withLayout().
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_seckill_header;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    public SeckillHeaderViewModel withStableId(long stableId) {
        super.id(stableId);
        return this;
    }

    public SeckillHeaderViewModel withIdText(@Nullable CharSequence idString) {
        super.id(idString);
        return this;
    }

    public SeckillHeaderViewModel withIdTextArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public SeckillHeaderViewModel withIdTextAndLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public SeckillHeaderViewModel withLayout(@LayoutRes int layout) {
        super.layout(layout);
        return this;
    }

    public SeckillHeaderViewModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public SeckillHeaderViewModel withShown(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void handlePostBind(SeckillHeaderView object, int position) {
        if (onModelBoundListener1 != null) {
            onModelBoundListener1.onModelBound(this, object, position);
        }
        // The listener runs first, then the model is checked for changes made during bind. The
        // view then refreshes from its ticker's current value and the server-time helper, so it
        // shows correct text without waiting for a LiveData emission.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);   object.updateStatusViews();  object.updateCountDown();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SeckillHeaderView object, int position) {
        // Epoxy fails here if a setter changed this model after it was added, by comparing the
        // hash taken at add time with the current one.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(SeckillHeaderView object) {
        super.unbind(object);
        if (onModelUnboundListener1 != null) {
                onModelUnboundListener1.onModelUnbound(this, object);
            }
        // With the ticker and owner cleared, a later onAttachedToWindow does not observe unless
        // the view is bound again; the other fields keep their last values.
        object.statusTicker = null;  object.lifecycleOwner = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SeckillHeaderViewModel)) return false;
        if (!super.equals(o)) return false;
        SeckillHeaderViewModel that = (SeckillHeaderViewModel) o;
        // Listeners count only by presence, so swapping one non-null listener for another leaves
        // the models equal.
        if ((onModelBoundListener1 == null) != (that.onModelBoundListener1 == null)) {
            return false;
        }
        if ((onModelUnboundListener1 == null) != (that.onModelUnboundListener1 == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if (countDownHelper_CountDownHelper != null ? !countDownHelper_CountDownHelper.equals(that.countDownHelper_CountDownHelper) : that.countDownHelper_CountDownHelper != null) {
            return false;
        }
        if (startTimeMs_Long != that.startTimeMs_Long) {
            return false;
        }
        if (endTimeMs_Long != that.endTimeMs_Long) {
            return false;
        }
        if (startTimeName_String != null ? !startTimeName_String.equals(that.startTimeName_String) : that.startTimeName_String != null) {
            return false;
        }
        // The ticker and owner also compare by presence, so a new non-null LiveData or owner alone
        // does not make the models differ in Epoxy's diff.
        if ((statusTicker_LiveData == null) != (that.statusTicker_LiveData == null)) {
            return false;
        }
        if ((lifecycleOwner_LifecycleOwner == null) != (that.lifecycleOwner_LifecycleOwner == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Presence-only fields add 1 or 0, matching equals so that equal models hash alike.
        result = 31 * result + (onModelBoundListener1 != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener1 != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (countDownHelper_CountDownHelper != null ? countDownHelper_CountDownHelper.hashCode() : 0);
        // Longs fold their high and low 32 bits with XOR, as Long.hashCode does; for example
        // 0x1_00000002 hashes to 3.
        result = 31 * result + (int) (startTimeMs_Long ^ (startTimeMs_Long >>> 32));
        result = 31 * result + (int) (endTimeMs_Long ^ (endTimeMs_Long >>> 32));
        result = 31 * result + (startTimeName_String != null ? startTimeName_String.hashCode() : 0);
        result = 31 * result + (statusTicker_LiveData != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner_LifecycleOwner != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SeckillHeaderViewModel_{" +
                "countDownHelper_CountDownHelper=" + countDownHelper_CountDownHelper +
                ", startTimeMs_Long=" + startTimeMs_Long +
                ", endTimeMs_Long=" + endTimeMs_Long +
                ", startTimeName_String=" + startTimeName_String +
                ", statusTicker_LiveData=" + statusTicker_LiveData +
                ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner_LifecycleOwner +
                "}" + super.toString();
    }

    @Override
    public void bind(SeckillHeaderView object) {
        super.bind(object);
        // These are plain field writes with no refresh; handlePostBind runs the view updates
        // afterwards.
        object.startTimeName = startTimeName_String;
        object.startTimeMs = startTimeMs_Long;
        object.lifecycleOwner = lifecycleOwner_LifecycleOwner;
        object.statusTicker = statusTicker_LiveData;
        object.countDownHelper = countDownHelper_CountDownHelper;
        object.endTimeMs = endTimeMs_Long;
    }

    @Override
    public void bind(SeckillHeaderView object, EpoxyModel previousModel) {
        // A previous model of another type falls back to a full bind.
        if (!(previousModel instanceof SeckillHeaderViewModel)) {
            bind(object);
            return;
        }
        SeckillHeaderViewModel that = (SeckillHeaderViewModel) previousModel;
        super.bind(object);
        if ((startTimeName_String != null ? !startTimeName_String.equals(that.startTimeName_String) : that.startTimeName_String != null)) {
            object.startTimeName = startTimeName_String;
        }
        if (startTimeMs_Long != that.startTimeMs_Long) {
            object.startTimeMs = startTimeMs_Long;
        }
        // Mirrors equals: the owner and ticker are written only when their presence changes, so a
        // different non-null instance leaves the one already on the view.
        if ((lifecycleOwner_LifecycleOwner == null) != (that.lifecycleOwner_LifecycleOwner == null)) {
            object.lifecycleOwner = lifecycleOwner_LifecycleOwner;
        }
        if ((statusTicker_LiveData == null) != (that.statusTicker_LiveData == null)) {
            object.statusTicker = statusTicker_LiveData;
        }
        // The helper is compared with equals, so an equal but distinct instance is not copied.
        if (countDownHelper_CountDownHelper != null ? !countDownHelper_CountDownHelper.equals(that.countDownHelper_CountDownHelper) : that.countDownHelper_CountDownHelper != null) {
            object.countDownHelper = countDownHelper_CountDownHelper;
        }
        if (endTimeMs_Long != that.endTimeMs_Long) {
            object.endTimeMs = endTimeMs_Long;
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
