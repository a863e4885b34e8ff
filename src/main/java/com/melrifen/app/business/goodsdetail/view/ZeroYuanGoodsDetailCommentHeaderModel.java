/*
 * Wraps a header model and a content model into one Epoxy model group bound through a
 * ModelGroupHolder. Divider, inset and callback settings live in fields inherited from
 * ZeroYuanGoodsDetailCommentWithHeaderModelBase. Setters call onMutation before storing a value
 * and return this for chaining. Binding is inherited. This class adds the unbound listener after
 * super.unbind and the bound listener plus a state check after binding. equals and hashCode
 * compare the listeners by presence and the divider and inset fields by value.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;

public class ZeroYuanGoodsDetailCommentHeaderModel extends ZeroYuanGoodsDetailCommentWithHeaderModelBase implements com.airbnb.epoxy.GeneratedModel<com.airbnb.epoxy.ModelGroupHolder> {
    /**
     * These listener fields have no setter here and enter equals and hashCode only as null or not
     * null.
     */
    private com.airbnb.epoxy.OnModelBoundListener<ZeroYuanGoodsDetailCommentHeaderModel, com.airbnb.epoxy.ModelGroupHolder> boundListener;

    private com.airbnb.epoxy.OnModelUnboundListener<ZeroYuanGoodsDetailCommentHeaderModel, com.airbnb.epoxy.ModelGroupHolder> unboundListener;

    private com.airbnb.epoxy.OnModelVisibilityChangedListener<ZeroYuanGoodsDetailCommentHeaderModel, com.airbnb.epoxy.ModelGroupHolder> visibilityChangedListener;

    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<ZeroYuanGoodsDetailCommentHeaderModel, com.airbnb.epoxy.ModelGroupHolder> visibilityStateChangedListener;

    /**
     * Both models are annotated non-null and go to the base constructor unchanged, header first.
     */
    public ZeroYuanGoodsDetailCommentHeaderModel(@NonNull com.airbnb.epoxy.EpoxyModel<?> headerModel, @NonNull com.airbnb.epoxy.EpoxyModel<?> ContentModel) {
        super(headerModel, ContentModel);
    }

    /**
     * Stores the pixel height in the inherited dividerHeight, the value toString prints as
     * bottomSpace. onMutation runs first, so changing it after the model joins a controller is
     * flagged.
     */
    public ZeroYuanGoodsDetailCommentHeaderModel setBottomSpace(@Px int dividerHeight) {
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public void unbind(com.airbnb.epoxy.ModelGroupHolder object) {
        // The group is unbound by the base class before the unbound listener is told.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * onClickListener and touchCallback count only by null-ness, so swapping one non-null listener
     * for another leaves the models equal and the diff sees no change.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ZeroYuanGoodsDetailCommentHeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ZeroYuanGoodsDetailCommentHeaderModel that = (ZeroYuanGoodsDetailCommentHeaderModel) o;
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
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if ((touchCallback == null) != (that.touchCallback == null)) {
            return false;
        }
        // The divider and inset settings are primitives compared directly by value.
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

    /**
     * Same fields as equals, so equal models hash alike. Example: showInset true and insetType 2
     * add 1 and 2 at their steps, each after the running total is multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (touchCallback != null ? 1 : 0);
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
     * The labels differ from the field names: showBottomSpace is defaultDivider, bottomSpace is
     * dividerHeight, fillBottomSpace is showInset, bottomSpaceFillStyle is insetType,
     * showBottomDivider is useHalfPixel, and the two margins are insetStart and insetEnd.
     */
    @Override
    public String toString() {
        return "ZeroYuanGoodsDetailCommentWithHeaderModel_{onClickListener=" + onClickListener + ", touchCallback=" + touchCallback
                + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace=" + showInset
                + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd + "}" + super.toString();
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Writes the inherited showInset, printed as fillBottomSpace.
     */
    public ZeroYuanGoodsDetailCommentHeaderModel setFillBottomSpace(boolean showInset) {
        onMutation();
        this.showInset = showInset;
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel id(@Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // After the base class adds the model, Epoxy's debug validation records its state so the
        // bind-time checks have a value to compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, com.airbnb.epoxy.ModelGroupHolder object, int position) {
        // With Epoxy's validation on, this fails if a setter ran between adding the model and
        // binding it.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(com.airbnb.epoxy.ModelGroupHolder object, int position) {
        // The listener runs before the check, so a listener that mutates the model is reported.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Replacing a non-null listener with another non-null one does not change equals or hashCode.
     */
    public ZeroYuanGoodsDetailCommentHeaderModel setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Stored for the base class; like onClickListener, only whether it is null affects equality.
     */
    public ZeroYuanGoodsDetailCommentHeaderModel setTouchCallback(@Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback) {
        onMutation();
        this.touchCallback = touchCallback;
        return this;
    }
}
