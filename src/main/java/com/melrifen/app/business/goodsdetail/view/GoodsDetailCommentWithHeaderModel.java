package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.f0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;

/**
 * Model for a comment block with a header. Setters here mark no attribute bits. Equality adds the
 * click listener, by presence only, and seven inherited bottom-space fields.
 */
public class GoodsDetailCommentWithHeaderModel extends GoodsDetailCommentWithHeaderModelBase implements v<f0> {
    private j0<GoodsDetailCommentWithHeaderModel, f0> onModelBoundListener_epoxyGeneratedModel;
    private n0<GoodsDetailCommentWithHeaderModel, f0> onModelUnboundListener_epoxyGeneratedModel;
    private p0<GoodsDetailCommentWithHeaderModel, f0> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private o0<GoodsDetailCommentWithHeaderModel, f0> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Both header and content must be non-null and are passed straight to the superclass.
     */
    public GoodsDetailCommentWithHeaderModel(@NonNull q<?> header, @NonNull q<?> content) {
        super(header, content);
    }

    /**
     * The superclass unbind, which clears the content click listener, runs before the unbound
     * listener is called.
     */
    @Override
    public void e(f0 object) {
        super.e(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.a(this, object);
        }
    }

    /**
     * Writes the inherited bottomSpace field, which equals and hashCode both compare.
     */
    public GoodsDetailCommentWithHeaderModel bottomSpace(@Px int bottomSpace) {
        i();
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
    public GoodsDetailCommentWithHeaderModel a(long id) {
        super.a(id);
        return this;
    }

    /**
     * Writes the inherited fillBottomSpace field.
     */
    public GoodsDetailCommentWithHeaderModel fillBottomSpace(boolean fillBottomSpace) {
        i();
        this.fillBottomSpace = fillBottomSpace;
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public GoodsDetailCommentWithHeaderModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, f0 boundObject, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener is called before the call that carries the "changed during the bind call"
     * message.
     */
    @Override
    public void a(f0 itemView, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemView, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * Null is accepted. The base bind then clears the content click listener.
     */
    public GoodsDetailCommentWithHeaderModel onClickListener(@Nullable View.OnClickListener onClickListener) {
        i();
        this.onClickListener = onClickListener;
        return this;
    }
}
