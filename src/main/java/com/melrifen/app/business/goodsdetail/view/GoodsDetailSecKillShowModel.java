/*
 * Holds the values for one full-width list row and copies them onto a GoodsDetailSecKillShowView:
 * a ServerTimeSync timer, start and end times in milliseconds, a group type, shop and market price
 * strings, a LiveData of Integer status and a LifecycleOwner. Each setter marks a bit in
 * assignedAttributes and calls onMutation before it stores its value. addTo refuses the model
 * unless the timer was set. Binding copies every value, or, when a previous model of this class is
 * given, only the values that differ. handlePostBind then calls refreshView, and unbind clears the
 * LiveData and owner again. equals and hashCode cover the same values, which lets Epoxy tell rows
 * apart and detect changes.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;

import java.util.BitSet;

public class GoodsDetailSecKillShowModel extends com.airbnb.epoxy.EpoxyModel<GoodsDetailSecKillShowView>
        implements com.airbnb.epoxy.GeneratedModel<GoodsDetailSecKillShowView> {
    /**
     * One bit per setter, from index 0 for countDownHelper to 7 for lifecycleOwner; only bit 0 is
     * checked, and only in addTo.
     */
    private final BitSet assignedAttributes = new BitSet(8);
    @NonNull
    private ServerTimeSync countDownHelper;
    /**
     * Both times default to 0 and are passed to the view unchanged, as startTime and
     * referenceTime.
     */
    private long startTimeMs = 0L;
    private long endTimeMs = 0L;
    private int groupType = 0;
    @Nullable
    private String shopPrice = null;
    @Nullable
    private String marketPrice = null;
    @Nullable
    private LiveData<Integer> groupTickStatus = null;
    @Nullable
    private LifecycleOwner lifecycleOwner = null;
    private OnModelBoundListener<GoodsDetailSecKillShowModel, GoodsDetailSecKillShowView> onModelBoundListener;
    private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailSecKillShowModel, GoodsDetailSecKillShowView> onModelUnboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailSecKillShowModel, GoodsDetailSecKillShowView> onModelVisibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailSecKillShowModel, GoodsDetailSecKillShowView> onModelVisibilityChangedListener;

    /**
     * Runs when a controller takes the model. addWithDebugValidation records its state for the
     * later change checks, and the required-field check comes after it, so a missing timer fails
     * when the model is added rather than when it is bound.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for countDownHelper");
        }
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_group;
    }

    /**
     * Runs before bind and fails if any setter changed the model after it was added, because the
     * diff has already used the old state.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsDetailSecKillShowView holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind that sets every value; it is used on first display and whenever the previous model
     * is of another class.
     */
    @Override
    public void bind(GoodsDetailSecKillShowView holder) {
        super.bind(holder);
        holder.setMarketPrice(marketPrice);
        // The LiveData, lifecycle owner, timer and both times are plain field assignments, so no
        // view code runs at this point; the view picks them up in refreshView, which
        // handlePostBind calls.
        holder.statusLiveData = (groupTickStatus);
        holder.startTime = (startTimeMs);
        holder.setShopPrice(shopPrice);
        holder.lifecycleOwner = (lifecycleOwner);
        holder.setGroupType(groupType);
        holder.timer = (countDownHelper);
        holder.referenceTime = (endTimeMs);
    }

    /**
     * Partial bind used when a row is rebound with a new model. A previous model of another class
     * falls back to the full bind; otherwise each value is written only when it differs from the
     * previous one, using the same comparisons as equals.
     */
    @Override
    public void bind(GoodsDetailSecKillShowView holder, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof GoodsDetailSecKillShowModel)) {
            bind(holder);
            return;
        }
        GoodsDetailSecKillShowModel that = (GoodsDetailSecKillShowModel) previousModel;
        super.bind(holder);
        // Null-safe string comparison: null against null is no change, while null against "12.00"
        // is a change.
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            holder.setMarketPrice(marketPrice);
        }
        // Only a switch between null and non-null counts, so a different non-null LiveData leaves
        // the one already set on the view.
        if ((groupTickStatus == null) != (that.groupTickStatus == null)) {
            holder.statusLiveData = (groupTickStatus);
        }
        if (startTimeMs != that.startTimeMs) {
            holder.startTime = (startTimeMs);
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            holder.setShopPrice(shopPrice);
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            holder.lifecycleOwner = (lifecycleOwner);
        }
        if (groupType != that.groupType) {
            holder.setGroupType(groupType);
        }
        // countDownHelper is declared non-null but is still compared null-safely, the same way
        // equals compares it.
        if (countDownHelper != null ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            holder.timer = (countDownHelper);
        }
        if (endTimeMs != that.endTimeMs) {
            holder.referenceTime = (endTimeMs);
        }
    }

    /**
     * Runs after either bind path. The bound listener runs first, then the check that bind itself
     * did not edit the model, and refreshView runs last, so it sees every field either path wrote.
     */
    @Override
    public void handlePostBind(GoodsDetailSecKillShowView holder, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        holder.refreshView();
    }

    @Override
    public void unbind(GoodsDetailSecKillShowView holder) {
        // The unbound listener runs before the two fields below are cleared, so it can still read
        // the LiveData and owner from the holder.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }

        // 解绑时释放视图持有的 LiveData 和 LifecycleOwner
        holder.statusLiveData = null;
        holder.lifecycleOwner = null;
    }


    /**
     * Sets the required timer; a null argument throws at once, before the bit is set or any state
     * changes.
     */
    public GoodsDetailSecKillShowModel setCountDownHelper(@NonNull ServerTimeSync countDownHelper) {
        if (countDownHelper == null) {
            throw new IllegalArgumentException("countDownHelper cannot be null");
        }
        // Setting bit 0 is what lets addTo accept the model.
        assignedAttributes.set(0);
        // onMutation runs before the field changes, so Epoxy can reject an edit to a model that
        // has already been added.
        onMutation();
        this.countDownHelper = countDownHelper;
        return this;
    }

    /**
     * Same steps as every setter here: mark the bit, call onMutation, store the value, and return
     * this so calls can be chained.
     */
    public GoodsDetailSecKillShowModel setStartTimeMs(long startTimeMs) {
        assignedAttributes.set(1);
        onMutation();
        this.startTimeMs = startTimeMs;
        return this;
    }

    public GoodsDetailSecKillShowModel setEndTimeMs(long endTimeMs) {
        assignedAttributes.set(2);
        onMutation();
        this.endTimeMs = endTimeMs;
        return this;
    }

    public GoodsDetailSecKillShowModel setGroupType(int groupType) {
        assignedAttributes.set(3);
        onMutation();
        this.groupType = groupType;
        return this;
    }

    public GoodsDetailSecKillShowModel setShopPrice(@Nullable String shopPrice) {
        assignedAttributes.set(4);
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }


    public GoodsDetailSecKillShowModel setMarketPrice(@Nullable String marketPrice) {
        assignedAttributes.set(5);
        onMutation();
        this.marketPrice = marketPrice;
        return this;
    }


    public GoodsDetailSecKillShowModel setGroupTickStatus(@Nullable LiveData<Integer> groupTickStatus) {
        assignedAttributes.set(6);
        onMutation();
        this.groupTickStatus = groupTickStatus;
        return this;
    }


    public GoodsDetailSecKillShowModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        assignedAttributes.set(7);
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Value equality used in Epoxy diffing. The superclass part is checked first; listeners, the
     * LiveData and the owner are compared only by whether they are null, and the timer, times,
     * group type and prices by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailSecKillShowModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailSecKillShowModel that = (GoodsDetailSecKillShowModel) o;

        // A listener counts only as present or absent, so two models with different non-null
        // listeners compare equal here.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if (countDownHelper != null ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            return false;
        }
        if (startTimeMs != that.startTimeMs) {
            return false;
        }
        if (endTimeMs != that.endTimeMs) {
            return false;
        }
        if (groupType != that.groupType) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            return false;
        }
        if ((groupTickStatus == null) != (that.groupTickStatus == null)) {
            return false;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            return false;
        }

        return true;
    }

    /**
     * Built from exactly the values that equals compares; each step multiplies the running result
     * by 31 before adding the next term, so equal models get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (countDownHelper != null ? countDownHelper.hashCode() : 0);
        // Folds the 64-bit time into 32 bits. For 5,000,000,000 (0x12A05F200) the high word is 1
        // and the low word is 0x2A05F200, so the XOR gives 0x2A05F201.
        result = 31 * result + (int) (startTimeMs ^ (startTimeMs >>> 32));
        result = 31 * result + (int) (endTimeMs ^ (endTimeMs >>> 32));
        result = 31 * result + groupType;
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (groupTickStatus != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GoodsDetailSecKillShowViewModel_{"
                + "countDownHelper_CountDownHelper=" + countDownHelper
                + ", startTimeMs_Long=" + startTimeMs
                + ", endTimeMs_Long=" + endTimeMs
                + ", groupType_Int=" + groupType
                + ", shopPrice_String=" + shopPrice
                + ", marketPrice_String=" + marketPrice
                + ", groupTickStatus_LiveData=" + groupTickStatus
                + ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner
                + "}"
                + super.toString();
    }

    /**
     * Always returns the full span count, so in a two-column grid this row takes both columns and
     * sits alone on its line.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The idBase, layoutBase, showBase and spanSizeOverrideBase methods forward to the overloads
     * below and return the general EpoxyModel type.
     */
    public com.airbnb.epoxy.EpoxyModel idBase(long id) {
        id(id);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key) {
        id(key);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key, long id) {
        id(key, id);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel idBase(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        id(key, otherKeys);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel layoutBase(@LayoutRes int layoutRes) {
        layout(layoutRes);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel showBase(boolean show) {
        show(show);
        return this;
    }

    public com.airbnb.epoxy.EpoxyModel spanSizeOverrideBase(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        spanSizeOverride(spanSizeOverride);
        return this;
    }








    /**
     * These overrides only narrow the return type, so a chain of calls keeps access to this
     * class's setters.
     */
    public GoodsDetailSecKillShowModel id(long id) {
        super.id(id);
        return this;
    }

    public GoodsDetailSecKillShowModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GoodsDetailSecKillShowModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }


    /**
     * Varargs form; the idBase that takes an array also ends up here.
     */
    public GoodsDetailSecKillShowModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public GoodsDetailSecKillShowModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GoodsDetailSecKillShowModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GoodsDetailSecKillShowModel show(boolean show) {
        super.show(show);
        return this;
    }

}
