/*
 * Epoxy model for one goods row on the user home screen. Its setters store six strings, a flag and
 * a click listener; each marks a bit and calls onMutation before writing. On bind it copies every
 * value onto BoonGoodsView, or, given a previous model of this type, only the values that differ,
 * and unbind clears the view's listener. equals and hashCode cover the same values plus which
 * lifecycle callbacks are set, and Epoxy compares that hash at add time, before bind and after
 * bind. The row always spans the full grid width.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class BoonGoodsViewModel extends EpoxyModel<BoonGoodsView> implements GeneratedModel<BoonGoodsView> {

    /**
     * One bit per setter, indexed 0 to 7 in the order goodsId, goodsName, goodsUrl, iconUrl, name,
     * statusText, activeStatus, listener; a bit is set on the first call and stays set.
     */
    private final BitSet setFields = new BitSet(8);
    /**
     * Lifecycle callbacks count only by null-ness in equals and hashCode, so two models differ
     * when one has a callback the other lacks.
     */
    private OnModelBoundListener<BoonGoodsViewModel, BoonGoodsView> boundListener;
    private OnModelUnboundListener<BoonGoodsViewModel, BoonGoodsView> unbindListener;
    private OnModelVisibilityStateChangedListener<BoonGoodsViewModel, BoonGoodsView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<BoonGoodsViewModel, BoonGoodsView> visibilityChangedListener;
    /**
     * Every string starts as null, so a model bound with no setters called passes null for each
     * string and false for activeStatus.
     */
    @Nullable
    private String goodsId = null;
    @Nullable
    private String goodsName = null;
    @Nullable
    private String goodsUrl = null;
    @Nullable
    private String iconUrl = null;
    @Nullable
    private String name = null;
    @Nullable
    private String statusText = null;
    private boolean activeStatus = false;
    @Nullable
    private BoonGoodsView.OnGoodsClickListener listener = null;

    @Override
    public void addTo(EpoxyController epoxyController) {
        // Registers with the controller, then records the add-time state that the later hash
        // checks compare against.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(@NonNull EpoxyViewHolder holder, @NonNull BoonGoodsView object, int position) {
        // Fails the bind if hashCode no longer matches the value taken when the model was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(@NonNull BoonGoodsView object) {
        // Full bind: every field is written to the view, nulls included, because a new or recycled
        // view may hold anything.
        super.bind(object);
        object.setName(name);
        object.goodsName = goodsUrl;
        object.goodsId = goodsId;
        object.setIconUrl(iconUrl);
        object.setListener(listener);
        object.setStatusText(statusText);
        object.goodsSn = goodsName;
        object.setActiveStatus(activeStatus);
    }

    @Override
    public void bind(@NonNull BoonGoodsView object, @NonNull EpoxyModel previousModel) {
        // A previous model of another type gives no baseline to compare, so every field is
        // written.
        if (!(previousModel instanceof BoonGoodsViewModel)) {
            bind(object);
            return;
        }
        BoonGoodsViewModel that = (BoonGoodsViewModel) previousModel;
        super.bind(object);
        // Each string is written only when it differs from the previous model's value, with two
        // nulls equal; previous name "A" and new name "A" skips setName, while null to "A" calls
        // it.
        if ((name != null ? !name.equals(that.name) : that.name != null)) {
            object.setName(name);
        }
        if ((goodsUrl != null ? !goodsUrl.equals(that.goodsUrl) : that.goodsUrl != null)) {
            object.goodsName = goodsUrl;
        }
        if ((goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null)) {
            object.goodsId = goodsId;
        }
        if ((iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null)) {
            object.setIconUrl(iconUrl);
        }
        // Compared by null-ness only: a switch between set and unset re-sets the listener, but two
        // different non-null listeners leave the one already on the view.
        if (((listener == null) != (that.listener == null))) {
            object.setListener(listener);
        }
        if ((statusText != null ? !statusText.equals(that.statusText) : that.statusText != null)) {
            object.setStatusText(statusText);
        }
        if ((goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)) {
            object.goodsSn = goodsName;
        }
        if (activeStatus != that.activeStatus) {
            object.setActiveStatus(activeStatus);
        }
    }

    @Override
    public void handlePostBind(@NonNull BoonGoodsView object, int position) {
        // The bound callback runs before validation, so the hash check also covers anything
        // changed during the callback.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(@NonNull BoonGoodsView object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
        // Clears the click listener so a recycled view cannot call this model's listener while it
        // shows other data.
        object.setListener(null);
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Returning spanCount makes the row fill the grid width; in a 2-column grid it spans 2.
        return spanCount;
    }

    public BoonGoodsViewModel goodsId(@Nullable String goodsId) {
        // onMutation runs before the assignment, so when Epoxy rejects a change to an already
        // added model the field keeps its old value.
        setFields.set(0);
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public BoonGoodsViewModel goodsName(@Nullable String goodsName) {
        setFields.set(1);
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public BoonGoodsViewModel goodsUrl(@Nullable String goodsUrl) {
        setFields.set(2);
        onMutation();
        this.goodsUrl = goodsUrl;
        return this;
    }

    public BoonGoodsViewModel iconUrl(@Nullable String iconUrl) {
        setFields.set(3);
        onMutation();
        this.iconUrl = iconUrl;
        return this;
    }

    public BoonGoodsViewModel name(@Nullable String name) {
        setFields.set(4);
        onMutation();
        this.name = name;
        return this;
    }

    public BoonGoodsViewModel statusText(@Nullable String statusText) {
        setFields.set(5);
        onMutation();
        this.statusText = statusText;
        return this;
    }

    public BoonGoodsViewModel activeStatus(boolean activeStatus) {
        // A primitive flag: unlike the strings it has no null state and defaults to false.
        setFields.set(6);
        onMutation();
        this.activeStatus = activeStatus;
        return this;
    }

    /**
     * Only whether a listener is set counts in equals and hashCode, so swapping one listener for
     * another does not change the model for diffing.
     */
    public BoonGoodsViewModel listener(@Nullable BoonGoodsView.OnGoodsClickListener listener) {
        setFields.set(7);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout inflated unless another one is set through layout(int).
        return R.layout.layout_user_home_boon_goods_item;
    }
    @Override
    public BoonGoodsViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public BoonGoodsViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public BoonGoodsViewModel id(@Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public BoonGoodsViewModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public BoonGoodsViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public BoonGoodsViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public BoonGoodsViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // After the base check, callbacks and listener count by presence only, strings by equals
        // with two nulls equal, and activeStatus by value.
        if (o == this) return true;
        if (!(o instanceof BoonGoodsViewModel)) return false;
        if (!super.equals(o)) return false;
        BoonGoodsViewModel that = (BoonGoodsViewModel) o;
        if (((boundListener == null) != (that.boundListener == null))) {
            return false;
        }
        if (((unbindListener == null) != (that.unbindListener == null))) {
            return false;
        }
        if (((visibilityChangedListener == null) != (that.visibilityChangedListener == null))) {
            return false;
        }
        if (((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))) {
            return false;
        }
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if (goodsUrl != null ? !goodsUrl.equals(that.goodsUrl) : that.goodsUrl != null) {
            return false;
        }
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (statusText != null ? !statusText.equals(that.statusText) : that.statusText != null) {
            return false;
        }
        if (activeStatus != that.activeStatus) {
            return false;
        }
        if (((listener == null) != (that.listener == null))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Chains the same fields as equals with the multiply-by-31 pattern; booleans and presence
        // add 1 or 0, so flipping only activeStatus from false to true changes the final hash by
        // exactly 31, since one more step follows it.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsUrl != null ? goodsUrl.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (statusText != null ? statusText.hashCode() : 0);
        result = 31 * result + (activeStatus ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints each value with a type suffix, then the superclass text.
        return "BoonGoodsViewModel_{" +
                "goodsId_String=" + goodsId +
                ", goodsName_String=" + goodsName +
                ", goodsUrl_String=" + goodsUrl +
                ", iconUrl_String=" + iconUrl +
                ", name_String=" + name +
                ", statusText_String=" + statusText +
                ", activeStatus_Boolean=" + activeStatus +
                ", listener_Listener=" + listener +
                "}" +
                super.toString();
    }
}
