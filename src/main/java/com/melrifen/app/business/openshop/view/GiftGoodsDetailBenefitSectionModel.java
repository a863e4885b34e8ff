/*
 * Concrete benefit section model that adds chainable setters, id and visibility forwarding,
 * listener hooks and the equality Epoxy needs for diffing to the base section model. Each data
 * setter calls onMutation before writing, and addTo records the model for debug checks that run
 * before and after binding. The bottom-space setters write inherited divider fields:
 * setBottomSpace sets dividerHeight and setFillBottomSpace sets showInset.
 */
package com.melrifen.app.business.openshop.view;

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
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;

public class GiftGoodsDetailBenefitSectionModel extends GiftGoodsDetailBenefitSectionBaseModel
        implements GeneratedModel<ModelGroupHolder> {
    /**
     * Listeners count only by presence in equals and hashCode, as in the item model.
     */
    private OnModelBoundListener<GiftGoodsDetailBenefitSectionModel, ModelGroupHolder> boundListener;
    private OnModelVisibilityChangedListener<GiftGoodsDetailBenefitSectionModel, ModelGroupHolder> visibilityChangedListener;
    private OnModelUnboundListener<GiftGoodsDetailBenefitSectionModel, ModelGroupHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<GiftGoodsDetailBenefitSectionModel, ModelGroupHolder> visibilityStateChangedListener;

    public GiftGoodsDetailBenefitSectionModel(@NonNull EpoxyModel<?> controllerProvider) {
        // The provider model is handed straight to the base section model.
        super(controllerProvider);
    }

    @Override
    public void unbind(ModelGroupHolder object) {
        // The base unbind, which also clears the touch callback, runs before the unbound listener
        // is told.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GiftGoodsDetailBenefitSectionModel)) return false;
        if (!super.equals(o)) return false;
        GiftGoodsDetailBenefitSectionModel that = (GiftGoodsDetailBenefitSectionModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        // Title equality uses CharSequence.equals, so a styled and a plain title with the same
        // characters may compare unequal.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (showTopSpace != that.showTopSpace) return false;
        // The touch callback counts only by presence, so replacing one callback with another
        // leaves the models equal and the diff alone will not rebind for it.
        if ((touchCallback == null) != (that.touchCallback == null)) return false;
        // Divider fields take part so a change only to spacing or insets is seen by the diff.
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
        // Covers the same fields as equals, in the same order, so equal models hash equal.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (showTopSpace ? 1 : 0);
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

    @Override
    public String toString() {
        return "GiftGoodsDetailBenefitSectionModel_{" +
                "title=" + title +
                ", showTopSpace=" + showTopSpace +
                ", touchCallback=" + touchCallback +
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
     * Each id override forwards to its typed setter below, which calls the base id method and
     * returns this model type.
     */
    @Override
    public EpoxyModel id(long id) {
        setId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        setIdString(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        setIdAndLong(key, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        setIdWithArray(key, extraKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        // Forwards to the base layout method through setLayoutRes.
        setLayoutRes(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean hidden) {
        // The negations cancel: show(true) leads to super.show(true).
        setHidden(!hidden);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setTitle(@Nullable CharSequence title) {
        // Unlike the item model, these setters set no flag bit; onMutation still runs before each
        // write.
        onMutation();
        this.title = title;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setShowTopSpace(boolean showTopSpace) {
        onMutation();
        this.showTopSpace = showTopSpace;
        return this;
    }

    /**
     * The value is in pixels, not dp, and lands in the inherited dividerHeight field that equals
     * and hashCode also read.
     */
    public GiftGoodsDetailBenefitSectionModel setBottomSpace(@Px int bottomSpace) {
        onMutation();
        this.dividerHeight = bottomSpace;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setFillBottomSpace(boolean fillBottomSpace) {
        onMutation();
        // Stored in the inherited showInset field.
        this.showInset = fillBottomSpace;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setTouchCallback(@Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback) {
        onMutation();
        // The callback reaches the view only through the base model's full bind.
        this.touchCallback = touchCallback;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setId(long id) {
        super.id(id);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdString(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdWithArray(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setHidden(boolean hidden) {
        super.show(!hidden);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // After the base adds the model, addWithDebugValidation records it for the checks in
        // handlePreBind and handlePostBind.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder view, ModelGroupHolder object, int position) {

        // Fails with this message if the model changed between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ModelGroupHolder object, int position) {
        // The bound listener runs before the check, so a listener that changes the model is
        // reported as a change during bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
}
