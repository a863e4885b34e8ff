/*
 * Epoxy model for one goods comment row in a GoodsCommentItemView. Each setter marks the attribute
 * in a bit set, calls onMutation so Epoxy can reject changes to a model already added to a
 * controller, and then stores the value. bind pushes the comment item, status, visibility flags
 * and action listener into the view. equals and hashCode cover these fields plus the divider
 * settings inherited from DividerModel, and Epoxy's diffing uses them to decide whether a row
 * changed. With a previous model of the same type, the partial bind updates only properties that
 * differ; unbind clears the view's listener and calls collapseContent.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;

import java.util.BitSet;

/**
 * Reads and writes DividerModel's fields directly (defaultDivider, dividerHeight, showInset,
 * insetType, useHalfPixel, insetStart, insetEnd) and exposes some of them through setters named
 * after bottom-space and divider settings.
 */
public class GoodsCommentItemViewModel extends DividerModel<GoodsCommentItemView>
        implements GeneratedModel<GoodsCommentItemView> {
    /**
     * The four lifecycle callbacks count in equals and hashCode only by whether they are null, so
     * replacing one non-null callback with another leaves two models equal.
     */
    private OnModelUnboundListener<GoodsCommentItemViewModel, GoodsCommentItemView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<GoodsCommentItemViewModel, GoodsCommentItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsCommentItemViewModel, GoodsCommentItemView> onModelVisibilityChangedListener;
    private OnModelBoundListener<GoodsCommentItemViewModel, GoodsCommentItemView> onModelBoundListener;
    // Marks which attributes have been assigned
    private final BitSet assignedAttributes = new BitSet(15);
    /**
     * Comment data handed to the view's setItem; it is compared with its own equals, so that
     * method decides whether a rebind pushes it again.
     */
    @Nullable
    private GoodsCommentItem item = null;
    /**
     * Boxed and nullable: two nulls compare equal, while null against any number does not, so
     * clearing the status counts as a change.
     */
    @Nullable
    private Integer status = null;
    private boolean showRetryPublish = false;
    private boolean showBottomActions = false;
    private boolean showLike = false;
    private boolean showDownload = false;
    private boolean showShare = false;
    /**
     * Assigned straight to the view's public listener field rather than through a setter; like the
     * lifecycle callbacks, it counts in equality only by presence.
     */
    @Nullable
    private GoodsCommentItemView.OnCommentActionListener listener = null;

    /**
     * The parent unbind and the optional unbound callback run before the view is cleared, so the
     * callback still sees the listener attached.
     */
    @Override
    public void unbind(GoodsCommentItemView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        // Clearing the listener means a recycled view cannot call back into the model it no longer
        // shows.
        view.listener = null;
        view.collapseContent();
    }

    /**
     * Every setter follows the same order: set its bit, call onMutation, store the value, and
     * return this for chaining. This setter uses bit 3.
     */
    public GoodsCommentItemViewModel setShowBottomActions(boolean showBottomActions) {
        assignedAttributes.set(3);
        onMutation();
        this.showBottomActions = showBottomActions;
        return this;
    }

    /**
     * Bit 12; despite the setter's name, the value goes into the inherited useHalfPixel field,
     * which toString also labels showBottomDivider.
     */
    public GoodsCommentItemViewModel setShowBottomDivider(boolean useHalfPixel) {
        assignedAttributes.set(12);
        onMutation();
        this.useHalfPixel = useHalfPixel;
        return this;
    }

    /**
     * super.equals runs first, so the base model's own state must match. After that the callbacks
     * are compared by presence, the comment data by value, and the seven inherited divider fields
     * last.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsCommentItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsCommentItemViewModel that = (GoodsCommentItemViewModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // Null-safe check: two nulls match, and one null against a non-null item is a difference.
        if (item != null ? !item.equals(that.item) : that.item != null) {
            return false;
        }
        if (status != null ? !status.equals(that.status) : that.status != null) {
            return false;
        }
        if (showRetryPublish != that.showRetryPublish) {
            return false;
        }
        if (showBottomActions != that.showBottomActions) {
            return false;
        }
        if (showLike != that.showLike) {
            return false;
        }
        if (showDownload != that.showDownload) {
            return false;
        }
        if (showShare != that.showShare) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        return insetEnd == that.insetEnd;
    }

    public GoodsCommentItemViewModel setShowLike(boolean showLike) {
        assignedAttributes.set(4);
        onMutation();
        this.showLike = showLike;
        return this;
    }

    public GoodsCommentItemViewModel setShowRetryPublish(boolean showRetryPublish) {
        assignedAttributes.set(2);
        onMutation();
        this.showRetryPublish = showRetryPublish;
        return this;
    }

    public GoodsCommentItemViewModel setShowShare(boolean showShare) {
        assignedAttributes.set(6);
        onMutation();
        this.showShare = showShare;
        return this;
    }

    /**
     * Mirrors equals term for term with the usual 31 multiplier, so equal models share a hash.
     * Callbacks add only 1 or 0. A difference of 3 in insetEnd, the last term, shifts the result
     * by exactly 3, while an earlier term's difference is multiplied by 31 once for each later
     * line, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (showRetryPublish ? 1 : 0);
        result = 31 * result + (showBottomActions ? 1 : 0);
        result = 31 * result + (showLike ? 1 : 0);
        result = 31 * result + (showDownload ? 1 : 0);
        result = 31 * result + (showShare ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * Labels use the setter-facing names, so showBottomSpace prints defaultDivider and bottomSpace
     * prints dividerHeight; the base model's text follows the closing brace.
     */
    @Override
    public String toString() {
        return "GoodsCommentItemViewModel_{item_GoodsCommentItem=" + item + ", status_Integer=" + status
                + ", showRetryPublish_Boolean=" + showRetryPublish + ", showBottomActions_Boolean=" + showBottomActions
                + ", showLike_Boolean=" + showLike + ", showDownload_Boolean=" + showDownload
                + ", showShare_Boolean=" + showShare + ", listener_Listener=" + listener
                + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset + ", bottomSpaceFillStyle=" + insetType
                + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd + "}"
                + super.toString();
    }

    public GoodsCommentItemViewModel setShowDownload(boolean showDownload) {
        assignedAttributes.set(5);
        onMutation();
        this.showDownload = showDownload;
        return this;
    }

    /**
     * Bit 9; the pixel value is stored in the inherited dividerHeight and enters hashCode
     * unchanged.
     */
    public GoodsCommentItemViewModel setBottomSpace(@Px int dividerHeight) {
        assignedAttributes.set(9);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Bit 10; stores the fill-bottom-space flag in the inherited showInset field.
     */
    public GoodsCommentItemViewModel setFillBottomSpace(boolean showInset) {
        assignedAttributes.set(10);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * After the normal add, addWithDebugValidation lets Epoxy record the model's state at add
     * time, which the later validation checks compare against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Throws with this message if any setter changed the model after it was added and before this
     * bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsCommentItemView view, int position) {
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The visibility flags and the listener are applied first and the item and status last, so
     * setItem and setStatus run on a view whose flags are already set.
     */
    @Override
    public void bind(GoodsCommentItemView view) {
        super.bind(view);
        view.setShowShare(showShare);
        view.setShowBottomActions(showBottomActions);
        view.setShowRetryPublish(showRetryPublish);
        view.listener = listener;
        view.setShowDownload(showDownload);
        view.setShowLike(showLike);
        view.setItem(item);
        view.setStatus(status);
    }

    /**
     * Called when Epoxy rebinds a view that showed previousModel. Another model type falls back to
     * a full bind. For the same type, only attributes that differ are pushed: if only showLike
     * went from false to true, just setShowLike(true) runs. super.bind always runs first.
     */
    @Override
    public void bind(GoodsCommentItemView view, EpoxyModel<?> previousModel) {
        if (!(previousModel instanceof GoodsCommentItemViewModel)) {
            bind(view);
            return;
        }
        GoodsCommentItemViewModel that = (GoodsCommentItemViewModel) previousModel;
        super.bind(view);
        if (showShare != that.showShare) {
            view.setShowShare(showShare);
        }
        if (showBottomActions != that.showBottomActions) {
            view.setShowBottomActions(showBottomActions);
        }
        if (showRetryPublish != that.showRetryPublish) {
            view.setShowRetryPublish(showRetryPublish);
        }
        // Uses the same presence-only rule as equals, so the listener is reassigned only when
        // exactly one of the two models has one.
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
        if (showDownload != that.showDownload) {
            view.setShowDownload(showDownload);
        }
        if (showLike != that.showLike) {
            view.setShowLike(showLike);
        }
        // Compared with equals; when both items are null, setItem is not called.
        if (item != null ? !item.equals(that.item) : that.item != null) {
            view.setItem(item);
        }
        if (status != null ? !status.equals(that.status) : that.status != null) {
            view.setStatus(status);
        }
    }

    /**
     * The bound callback runs first, then the check confirms that neither bind nor that callback
     * mutated the model.
     */
    @Override
    public void handlePostBind(GoodsCommentItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Bit 0; null is accepted and reaches the view unchanged on the next bind.
     */
    public GoodsCommentItemViewModel setItem(@Nullable GoodsCommentItem item) {
        assignedAttributes.set(0);
        onMutation();
        this.item = item;
        return this;
    }

    /**
     * Bit 1; a null status is stored as-is and compared as its own value.
     */
    public GoodsCommentItemViewModel setStatus(@Nullable Integer status) {
        assignedAttributes.set(1);
        onMutation();
        this.status = status;
        return this;
    }

    /**
     * Bit 7; because equality sees only presence, swapping one listener for another does not mark
     * the model as changed.
     */
    public GoodsCommentItemViewModel setListener(@Nullable GoodsCommentItemView.OnCommentActionListener listener) {
        assignedAttributes.set(7);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * These id, layout, spanSizeOverride and show overrides only narrow the return type, so
     * chained calls keep this model type.
     */
    @Override
    public GoodsCommentItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public GoodsCommentItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Used unless layout() was given another resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_goods_comment;
    }

    /**
     * Returns the whole span count, e.g. 2 in a two-column grid, so the row always takes a full
     * line whatever its position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
