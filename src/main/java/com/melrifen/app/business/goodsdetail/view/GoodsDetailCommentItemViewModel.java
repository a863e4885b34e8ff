/*
 * Epoxy model for one comment row: it holds the row's display settings and pushes them onto a
 * GoodsDetailCommentItemView when the list binds the row. The fluent setters store values and call
 * onMutation, so Epoxy's debug validation can report any change made after the model was added to
 * a controller. A bind runs in a fixed order: handlePreBind checks the state is unchanged, bind
 * copies the fields to the view, and handlePostBind notifies the bound listener, validates again
 * and refreshes the view's image adapter. bind copies every field, or only the differing ones when
 * the view last showed another model of this class. equals and hashCode cover the same properties,
 * so the controller's diff can tell when a row must be rebound.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentItem;

import java.util.BitSet;

public class GoodsDetailCommentItemViewModel extends EpoxyModel<GoodsDetailCommentItemView> implements GeneratedModel<GoodsDetailCommentItemView>{
    /**
     * One bit per property index, set by the matching setter before the value changes; the setters
     * here use indices 0 to 3.
     */
    private final BitSet changedFlags = new BitSet(7);
    /**
     * Optional lifecycle listeners; equals and hashCode look only at whether each one is null, not
     * at which instance is set.
     */
    private OnModelBoundListener<GoodsDetailCommentItemViewModel, GoodsDetailCommentItemView> boundListener;
    private OnModelUnboundListener<GoodsDetailCommentItemViewModel, GoodsDetailCommentItemView> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailCommentItemViewModel, GoodsDetailCommentItemView> visibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailCommentItemViewModel, GoodsDetailCommentItemView> visibilityChangedListener;
    private boolean useLargeImageLayout_Boolean = false;
    private boolean showBottomTime_Boolean = false;
    @Nullable
    private GoodsDetailCommentItem item_GoodsDetailCommentItem = null;
    /**
     * Defaults to Integer.MAX_VALUE, so a model that never calls setMaxLines passes that value to
     * the view's setMaxLines.
     */
    private int maxLines_Int = Integer.MAX_VALUE;
    private boolean showBottomDivider_Boolean = false;
    private boolean showBottomSpace_Boolean = false;
    /**
     * Compared only by nullness, both in equals and in the diff bind, so replacing one non-null
     * listener with another does not count as a change.
     */
    @Nullable
    private View.OnClickListener onClickListener_OnClickListener = null;


    /**
     * Adds the model through the superclass, then registers it for debug validation so that later
     * setter calls can be reported.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Runs before either bind; Epoxy's validation raises an error with this message and the
     * adapter position if a setter ran after the model was added.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final GoodsDetailCommentItemView object, final int position)  {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind: copies all seven properties to the view without comparing them; used on a first
     * bind and whenever the previous model is of another type.
     */
    @Override
    public void bind(GoodsDetailCommentItemView object)  {
        super.bind(object);
        object.setShowBottomDivider(showBottomDivider_Boolean);
        object.setOnClickListener(onClickListener_OnClickListener );
        object.setUseLargeImageLayout(useLargeImageLayout_Boolean);
        object.setShowBottomSpace(showBottomSpace_Boolean);
        object.setMaxLines(maxLines_Int);
        object.setItem(item_GoodsDetailCommentItem);
        object.setShowBottomTime(showBottomTime_Boolean);
    }

    /**
     * Diff bind: when the previous model is of this class, only properties that differ are pushed.
     * Example: previous maxLines 3 and new maxLines 3 but a different item, so only setItem runs.
     */
    @Override
    public void bind(GoodsDetailCommentItemView object, EpoxyModel<?> previousModel) {
        if(!(previousModel instanceof GoodsDetailCommentItemViewModel)) {
            bind(object);
            return;
        }
        GoodsDetailCommentItemViewModel that = (GoodsDetailCommentItemViewModel) previousModel;
        super.bind(object);
        if(showBottomDivider_Boolean != that.showBottomDivider_Boolean) {
            object.setShowBottomDivider(showBottomDivider_Boolean);
        }
        // Reapplies the click listener only when one side is null and the other is not.
        if((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
            object.setOnClickListener(onClickListener_OnClickListener);
        }
        if(useLargeImageLayout_Boolean != that.useLargeImageLayout_Boolean) {
            object.setUseLargeImageLayout(useLargeImageLayout_Boolean);
        }
        if(showBottomSpace_Boolean != that.showBottomSpace_Boolean) {
            object.setShowBottomSpace(showBottomSpace_Boolean);
        }
        if(maxLines_Int != that.maxLines_Int) {
            object.setMaxLines(maxLines_Int);
        }
        // Null-safe comparison: a null item matches only another null item; otherwise the item's
        // own equals decides.
        if(item_GoodsDetailCommentItem != null ? !item_GoodsDetailCommentItem.equals(that.item_GoodsDetailCommentItem) : that.item_GoodsDetailCommentItem != null) {
            object.setItem(item_GoodsDetailCommentItem);
        }
        if(showBottomTime_Boolean != that.showBottomTime_Boolean) {
            object.setShowBottomTime(showBottomTime_Boolean);
        }
    }

    /**
     * Runs after bind: the bound listener is called first, then the state is validated again so
     * that changes made during bind or in the listener are caught. updateImageAdapter comes last,
     * after setItem and setUseLargeImageLayout have been applied.
     */
    @Override
    public void handlePostBind(GoodsDetailCommentItemView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.updateImageAdapter();
    }

    /**
     * Notifies the unbound listener, then clears the view's click listener so a recycled view
     * keeps no handler from this row.
     */
    @Override
    public void unbind(GoodsDetailCommentItemView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.setOnClickListener(null);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_goods_detail_comment;
    }

    @Override
    public GoodsDetailCommentItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailCommentItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailCommentItemViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailCommentItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
        super.id(key, others);
        return this;
    }

    @Override
    public GoodsDetailCommentItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailCommentItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Always returns the full span count, so in a grid layout this row spans the whole width.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public GoodsDetailCommentItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Each setter marks its bit and calls onMutation before assigning, so a change to an already
     * added model is reported before the value is overwritten; it returns this for chaining.
     */
    public GoodsDetailCommentItemViewModel setUseLargeImageLayout(boolean useLargeImageLayout) {
        this.changedFlags.set(0);
        onMutation();
        this.useLargeImageLayout_Boolean = useLargeImageLayout;
        return this;
    }

    public GoodsDetailCommentItemViewModel setShowBottomTime(boolean showBottomTime) {
        this.changedFlags.set(1);
        onMutation();
        this.showBottomTime_Boolean = showBottomTime;
        return this;
    }

    public GoodsDetailCommentItemViewModel setItem(@Nullable GoodsDetailCommentItem item) {
        this.changedFlags.set(2);
        onMutation();
        this.item_GoodsDetailCommentItem = item;
        return this;
    }

    public GoodsDetailCommentItemViewModel setMaxLines(int maxLines) {
        this.changedFlags.set(3);
        onMutation();
        this.maxLines_Int = maxLines;
        return this;
    }


    /**
     * Checks, in order, the superclass state, listener nullness and every property, with the item
     * compared by its own equals; the controller's diff relies on this to decide whether to
     * rebind.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof GoodsDetailCommentItemViewModel)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        GoodsDetailCommentItemViewModel that = (GoodsDetailCommentItemViewModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }

        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }

        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }

        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (useLargeImageLayout_Boolean != that.useLargeImageLayout_Boolean) {
            return false;
        }

        if (showBottomTime_Boolean != that.showBottomTime_Boolean) {
            return false;
        }

        if (item_GoodsDetailCommentItem != null ? !item_GoodsDetailCommentItem.equals(that.item_GoodsDetailCommentItem) : that.item_GoodsDetailCommentItem != null) {
            return false;
        }

        if (maxLines_Int != that.maxLines_Int) {
            return false;
        }

        if (showBottomDivider_Boolean != that.showBottomDivider_Boolean) {
            return false;
        }

        if (showBottomSpace_Boolean != that.showBottomSpace_Boolean) {
            return false;
        }

        if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors equals: listeners and booleans add 1 or 0, maxLines adds its raw value and item adds
     * its own hash, each step multiplying the running total by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (useLargeImageLayout_Boolean ? 1 : 0);
        result = 31 * result + (showBottomTime_Boolean ? 1 : 0);
        result = 31 * result + (item_GoodsDetailCommentItem != null ? item_GoodsDetailCommentItem.hashCode() : 0);
        result = 31 * result + maxLines_Int;
        result = 31 * result + (showBottomDivider_Boolean ? 1 : 0);
        result = 31 * result + (showBottomSpace_Boolean ? 1 : 0);
        result = 31 * result + (onClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Lists every property, followed by the superclass string.
     */
    @Override
    public String toString() {
        return "GoodsDetailCommentItemViewModel_{" +
                "useLargeImageLayout_Boolean=" + useLargeImageLayout_Boolean +
                ", showBottomTime_Boolean=" + showBottomTime_Boolean +
                ", item_GoodsDetailCommentItem=" + item_GoodsDetailCommentItem +
                ", maxLines_Int=" + maxLines_Int +
                ", showBottomDivider_Boolean=" + showBottomDivider_Boolean +
                ", showBottomSpace_Boolean=" + showBottomSpace_Boolean +
                ", onClickListener_OnClickListener=" + onClickListener_OnClickListener +
                "}" + super.toString();
    }

}
