/*
 * Adds chaining setters, value equality, hashing and Epoxy bind-lifecycle hooks to the
 * header-plus-content group row of its base class. Every setter calls onMutation before writing a
 * field, and addTo registers the model through addWithDebugValidation. handlePreBind and
 * handlePostBind then re-check that the model's state has not changed since it was added. Those
 * checks rely on hashCode, so equals and hashCode cover every field that affects display, while
 * listeners count only by whether they are set.
 */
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

public class GoodsDetailCommentWithHeaderModel extends GoodsDetailCommentWithHeaderModelBase implements GeneratedModel<ModelGroupHolder> {
    /**
     * Invoked from handlePostBind with this model, the holder and the adapter position; while
     * null, no callback runs.
     */
    private OnModelBoundListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<GoodsDetailCommentWithHeaderModel, ModelGroupHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Both models go straight to the base, which places them in its fixed layout; neither may be
     * null.
     */
    public GoodsDetailCommentWithHeaderModel(@NonNull EpoxyModel<?> header, @NonNull EpoxyModel<?> content) {
        super(header, content);
    }

    @Override
    public void unbind(ModelGroupHolder object) {
        // The base unbind clears the root click listener first, so the unbound callback sees a
        // holder with no click listener attached.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    /**
     * Writes the inherited dividerHeight field in pixels. onMutation runs before the write, so
     * Epoxy can reject a change to a model already added to a controller before the field is
     * touched.
     */
    public GoodsDetailCommentWithHeaderModel setBottomSpace(@Px int dividerHeight) {
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GoodsDetailCommentWithHeaderModel)) return false;
        if (!super.equals(o)) return false;
        GoodsDetailCommentWithHeaderModel that = (GoodsDetailCommentWithHeaderModel) o;
        // Listeners are compared only by whether each is set. Two models holding different
        // listener objects are therefore equal, and a diff does not rebind just because a new
        // listener instance was supplied.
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
        // Inherited divider and inset fields are compared by value; any difference makes the
        // models unequal, so the row is rebound.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        if (insetEnd != that.insetEnd) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field, so equal models hash equally and the add-time check
        // notices a change to any of them. Each step is 31 * result + term; for example, a
        // previous result of 10 followed by dividerHeight 8 gives 318. Listener terms are 1 or 0,
        // so swapping one set listener for another leaves the hash unchanged.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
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
        // Labels differ from the fields they print; for example, defaultDivider appears as
        // showBottomSpace. The base model's text follows the closing brace.
        return "GoodsDetailCommentWithHeaderModel_{" +
                "onClickListener=" + onClickListener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * This and the other id, layout, show and spanSizeOverride overrides only narrow the return
     * type, so calls keep chaining on this class.
     */
    @Override
    public GoodsDetailCommentWithHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Writes the inherited showInset flag after the same onMutation check as the other setters.
     */
    public GoodsDetailCommentWithHeaderModel setFillBottomSpace(boolean showInset) {
        onMutation();
        this.showInset = showInset;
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
        // super.addTo puts the model in the controller; addWithDebugValidation then records the
        // state that the pre- and post-bind checks compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ModelGroupHolder boundObject, int position) {
        // Fails with this message if a setter changed the model between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ModelGroupHolder itemView, int position) {
        // The bound listener runs before the post-bind check, so a listener that mutates the model
        // is caught by that check.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public GoodsDetailCommentWithHeaderModel setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        // Stored for the base bind, which attaches it to the group's root view; null leaves the
        // root with no click listener.
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }
}
