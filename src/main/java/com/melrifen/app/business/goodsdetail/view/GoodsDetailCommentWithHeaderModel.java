package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Model for a comment block with a header. Setters here mark no attribute bits. Equality adds the
 * click listener, by presence only, and seven inherited bottom-space fields.
 */
public class GoodsDetailCommentWithHeaderModel extends GoodsDetailCommentWithHeaderModelBase implements GeneratedModel<ModelGroupHolder> {
    private OnModelBoundListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Both header and content must be non-null and are passed straight to the superclass.
     */
    public GoodsDetailCommentWithHeaderModel(@NonNull EpoxyModel<?> header, @NonNull EpoxyModel<?> content) {
        super(header, content);
    }

    /**
     * The superclass unbind, which clears the content click listener, runs before the unbound
     * listener is called.
     */
    @Override
    public void e(ModelGroupHolder object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    /**
     * Writes the inherited bottomSpace field, which equals and hashCode both compare.
     */
    public GoodsDetailCommentWithHeaderModel bottomSpace(@Px int bottomSpace) {
        onMutation();
        this.bottomSpace = bottomSpace;
        return this;
    }

    /**
     * Must compare the same fields as hashCode. Swapping one non-null click listener for another
     * keeps two models equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GoodsDetailCommentWithHeaderModel)) return false;
        if (!super.equals(o)) return false;
        GoodsDetailCommentWithHeaderModel that = (GoodsDetailCommentWithHeaderModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if (showBottomSpace != that.showBottomSpace) return false;
        if (bottomSpace != that.bottomSpace) return false;
        if (fillBottomSpace != that.fillBottomSpace) return false;
        if (bottomSpaceFillStyle != that.bottomSpaceFillStyle) return false;
        if (showBottomDivider != that.showBottomDivider) return false;
        if (dividerLeftMargin != that.dividerLeftMargin) return false;
        if (dividerRightMargin != that.dividerRightMargin) return false;
        return true;
    }

    /**
     * Same fields and order as equals. Booleans and set listeners add 1.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (showBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpace;
        result = 31 * result + (fillBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpaceFillStyle;
        result = 31 * result + (showBottomDivider ? 1 : 0);
        result = 31 * result + dividerLeftMargin;
        result = 31 * result + dividerRightMargin;
        return result;
    }

    @Override
    public String toString() {
        return "GoodsDetailCommentWithHeaderModel_{" +
                "onClickListener=" + onClickListener +
                ", showBottomSpace=" + showBottomSpace +
                ", bottomSpace=" + bottomSpace +
                ", fillBottomSpace=" + fillBottomSpace +
                ", bottomSpaceFillStyle=" + bottomSpaceFillStyle +
                ", showBottomDivider=" + showBottomDivider +
                ", dividerLeftMargin=" + dividerLeftMargin +
                ", dividerRightMargin=" + dividerRightMargin +
                "}" + super.toString();
    }

    /**
     * Overrides below call super and return this model for chaining.
     */
    @Override
    public GoodsDetailCommentWithHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Writes the inherited fillBottomSpace field.
     */
    public GoodsDetailCommentWithHeaderModel fillBottomSpace(boolean fillBottomSpace) {
        onMutation();
        this.fillBottomSpace = fillBottomSpace;
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ModelGroupHolder boundObject, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener is called before the call that carries the "changed during the bind call"
     * message.
     */
    @Override
    public void handlePostBind(ModelGroupHolder itemView, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Null is accepted. The base bind then clears the content click listener.
     */
    public GoodsDetailCommentWithHeaderModel onClickListener(@Nullable View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }
}
