/*
 * Concrete comment-section model that inflates layout_goods_detail_comment_empty_section and
 * creates a plain GoodsDetailCommentHolder. Its chained setters call onMutation before writing a
 * field. equals and hashCode decide whether a rebuilt model counts as unchanged: listeners count
 * only by presence, while the text and the inherited divider and inset values count by value.
 * handlePreBind and handlePostBind wrap each bind with a state check and fire the optional bound
 * listener, and unbind fires the unbound listener after the base class clears the click handler.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;

public class GoodsDetailCommentEmptySectionModel extends GoodsDetailCommentBaseModel
        implements GeneratedModel<GoodsDetailCommentBaseModel.GoodsDetailCommentHolder> {
    private OnModelBoundListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> onModelBoundListener;
    private OnModelUnboundListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> onModelVisibilityChangedListener;

    @Override
    public void unbind(GoodsDetailCommentHolder holder) {
        super.unbind(holder);
        // The field is copied into a local first, so the call uses the same reference that passed
        // the null check.
        OnModelUnboundListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> unboundListener = onModelUnboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailCommentEmptySectionModel)) {
            return false;
        }
        // Base-model state is compared first; the checks below add only this model's own fields.
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailCommentEmptySectionModel that = (GoodsDetailCommentEmptySectionModel) o;
        // Listeners compare only as null versus non-null, so a fresh listener instance on each
        // build does not mark the model as changed; replacing one non-null listener with another
        // also leaves the models equal and causes no rebind.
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
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        // extraText is compared by value, and null equals only null.
        if (extraText != null ? !extraText.equals(that.extraText) : that.extraText != null) {
            return false;
        }
        // These divider and inset fields are not declared in the comment base model, so they come
        // from further up the hierarchy; any difference in them makes the models unequal.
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

    @Override
    public int hashCode() {
        // Fields are folded in with the 31 multiplier in the same order as equals, and each
        // listener adds only 1 or 0, so the hash agrees with the presence-only check; e.g. two
        // models that differ only in which non-null clickListener they hold get the same hash.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (extraText != null ? extraText.hashCode() : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // The labels are fixed text and not field names: showBottomSpace prints defaultDivider,
        // bottomSpace prints dividerHeight, fillBottomSpace prints showInset, and so on.
        return "GoodsDetailCommentEmptySectionModel_{onClickListener=" + clickListener + ", extraText=" + extraText
                + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace="
                + showInset + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider="
                + useHalfPixel + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin="
                + insetEnd + "}" + super.toString();
    }

    @Override
    protected GoodsDetailCommentHolder createNewHolder(ViewParent parent) {
        // The holder starts empty, and its views are looked up later when bindView runs against
        // the inflated layout.
        return new GoodsDetailCommentHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_comment_empty_section;
    }

    public GoodsDetailCommentEmptySectionModel setClickListener(@Nullable View.OnClickListener clickListener) {
        // onMutation runs before the write, so the base model can detect a change made after the
        // model was added to a controller.
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public GoodsDetailCommentEmptySectionModel setExtraText(@Nullable String extraText) {
        onMutation();
        this.extraText = extraText;
        return this;
    }

    /**
     * setBottomSpace writes dividerHeight, in pixels.
     */
    public GoodsDetailCommentEmptySectionModel setBottomSpace(@Px int dividerHeight) {
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * setFillBottomSpace writes showInset.
     */
    public GoodsDetailCommentEmptySectionModel setFillBottomSpace(boolean showInset) {
        onMutation();
        this.showInset = showInset;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The debug-validation add gives the state checks in handlePreBind and handlePostBind a
        // baseline to compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsDetailCommentHolder object, int position) {
        // Fails if the model changed after being added; the position goes into the error message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GoodsDetailCommentHolder object, int position) {
        // The bound listener fires before the second check, so a listener that mutates the model
        // is caught by it.
        OnModelBoundListener<GoodsDetailCommentEmptySectionModel, GoodsDetailCommentHolder> boundListener = onModelBoundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public GoodsDetailCommentEmptySectionModel id(long id) {
        // Each id overload returns this class's type, so calls can still chain into this model's
        // own setters.
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public GoodsDetailCommentEmptySectionModel show(boolean show) {
        super.show(show);
        return this;
    }
}
