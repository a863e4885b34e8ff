/*
 * Builds one full-width advertisement image row for an Epoxy list and adds the model plumbing
 * around the binding that CommonAdImageModelBase performs. Fluent setters record the image source,
 * link, click handler and bottom-space settings, and each calls onMutation before writing. equals
 * and hashCode compare those same values, so Epoxy's diffing can tell whether a replacement model
 * differs from the one already shown. addTo registers the model and captures its state,
 * handlePreBind and handlePostBind check that nothing changed afterwards, and unbind hands the
 * holder to the base class before notifying any unbound listener.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;

/**
 *
 *  带有底bar的广告图片
 *
 *
 */
public class CommonAdImageModel extends CommonAdImageModelBase
        implements com.airbnb.epoxy.GeneratedModel<CommonAdImageModelBase.Holder> {

    /**
     * Optional lifecycle callbacks. equals and hashCode look only at whether each one is set,
     * never at which instance it is.
     */
    private com.airbnb.epoxy.OnModelBoundListener<CommonAdImageModel, Holder> onModelBoundListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelUnboundListener<CommonAdImageModel, Holder> onModelUnboundListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<CommonAdImageModel, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<CommonAdImageModel, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    /**
     * Base cleanup runs first and clears the image's click listener and drawable, so an unbound
     * listener receives an already reset holder.
     */
    @Override
    public void unbind(Holder holder) {
        super.unbind(holder);
        com.airbnb.epoxy.OnModelUnboundListener<CommonAdImageModel, Holder> listener = onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    /**
     * Two models are equal when they share the base state, the same adCode and adLink strings
     * (null matches only null), and the same divider and inset values. The click handler and
     * listeners must also match in being set or unset. Replacing one non-null click handler with
     * another therefore does not make the models differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CommonAdImageModel)) return false;
        if (!super.equals(o)) return false;
        CommonAdImageModel that = (CommonAdImageModel) o;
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
        if (adCode != null ? !adCode.equals(that.adCode) : that.adCode != null) {
            return false;
        }
        if (adLink != null ? !adLink.equals(that.adLink) : that.adLink != null) {
            return false;
        }
        if ((onClick == null) != (that.onClick == null)) {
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

    @Override
    public int hashCode() {
        // Folds each field into the running value by multiplying by 31 and adding, with booleans
        // and listener presence counting as 1 or 0. For example, with a base hash of 7 and every
        // listener null, the four listener steps give 7 × 31⁴ = 6,464,647 before adCode is mixed
        // in.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (adCode != null ? adCode.hashCode() : 0);
        result = 31 * result + (adLink != null ? adLink.hashCode() : 0);
        result = 31 * result + (onClick != null ? 1 : 0);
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
     * The base class's bind never reads adLink; this getter is its only read access here.
     */
    @Nullable
    public String getAdLink() {
        return adLink;
    }

    @Override
    public String toString() {
        return "CommonAdImageModel_{"
                + "adCode=" + adCode
                + ", adLink=" + adLink
                + ", onClick=" + onClick
                + ", showBottomSpace=" + defaultDivider
                + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset
                + ", bottomSpaceFillStyle=" + insetType
                + ", showBottomDivider=" + useHalfPixel
                + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd
                + "}"
                + super.toString();
    }

    /**
     * The holder looks up its image view later in its own bindView, so creating it needs nothing
     * from the parent.
     */
    @Override
    protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }

    @Override
    public CommonAdImageModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CommonAdImageModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Like every setter here, it calls onMutation before writing so that Epoxy can refuse changes
     * made after the model has been added to a controller.
     */
    public CommonAdImageModel adLink(@Nullable String adLink) {
        onMutation();
        this.adLink = adLink;
        return this;
    }

    @Override
    public CommonAdImageModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public CommonAdImageModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * Stores the pixel value in the inherited dividerHeight field. Because equals compares that
     * field, a different value makes this model unequal to the one it replaces.
     */
    public CommonAdImageModel bottomSpace(@Px int dividerHeight) {
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public CommonAdImageModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CommonAdImageModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Writes the inherited showInset flag under this setter name. Like dividerHeight, it takes
     * part in equals and hashCode.
     */
    public CommonAdImageModel fillBottomSpace(boolean showInset) {
        onMutation();
        this.showInset = showInset;
        return this;
    }

    @Override
    public CommonAdImageModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Order matters here. The model is attached first, and addWithDebugValidation then records its
     * state so that the pre-bind and post-bind checks have something to compare against.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController modelController) {
        super.addTo(modelController);
        addWithDebugValidation(modelController);
    }

    /**
     * Runs before bind and fails if any setter changed the model between being added and being
     * bound.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, Holder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener is called before the check, so a listener that mutates the model is also
     * caught by this validation.
     */
    @Override
    public void handlePostBind(Holder object, int position) {
        com.airbnb.epoxy.OnModelBoundListener<CommonAdImageModel, Holder> listener = onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The string stored here is the value the base class's bind passes to the image loader as the
     * image to display.
     */
    public CommonAdImageModel adCode(@Nullable String adCode) {
        onMutation();
        this.adCode = adCode;
        return this;
    }

    /**
     * Wraps the Epoxy click listener so it fits the base class's View.OnClickListener field, and
     * on a click the listener receives this model and its holder. Passing null clears the field,
     * and the next bind then leaves the image with no click handler.
     */
    public CommonAdImageModel onClick(@Nullable com.airbnb.epoxy.OnModelClickListener<CommonAdImageModel, Holder> onClickListener) {
        onMutation();
        if (onClickListener == null) {
            super.onClick = null;
        } else {
            super.onClick = new com.airbnb.epoxy.WrappedEpoxyModelClickListener<CommonAdImageModel, Holder>(onClickListener);
        }
        return this;
    }

    /**
     * This layout is used unless layout(...) selects another one.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_common_ad_image;
    }
}
