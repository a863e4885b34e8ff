/*
 * Holds the settings of one rounded advertisement image row in an Epoxy list and applies them to a
 * RoundedAdImageView. Chained setters record each change in a bit set and call onMutation, so
 * Epoxy can catch edits made after the model was added to a controller. bind copies every value to
 * the view, or, when given the model last bound to that view, copies only the values that differ.
 * equals and hashCode cover the image fields, whether each listener is present and the divider
 * fields inherited from DividerModel, which lets Epoxy tell whether a row changed. The row always
 * spans the full grid width.
 */
package com.melrifen.app.business.goodsrecommend.view;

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
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Extends DividerModel, so the divider fields it inherits (defaultDivider, dividerHeight, insets
 * and so on) take part in equals, hashCode and toString next to the image fields.
 */
public class RoundedAdImageViewModel extends DividerModel<RoundedAdImageView> implements GeneratedModel<RoundedAdImageView> {

    // Tracks which attributes have been assigned through the setters
    private final BitSet assignedAttributes = new BitSet(15);
    /**
     * Listeners count only by presence in equals and hashCode, so replacing one non-null listener
     * with another does not make the model compare as changed. Of the four, this class itself
     * calls only the bound and unbound listeners.
     */
    private OnModelBoundListener<RoundedAdImageViewModel, RoundedAdImageView> onModelBoundListener;
    private OnModelUnboundListener<RoundedAdImageViewModel, RoundedAdImageView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<RoundedAdImageViewModel, RoundedAdImageView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<RoundedAdImageViewModel, RoundedAdImageView> onModelVisibilityChangedListener;

    /**
     * Paddings are raw pixels, not dp, and stay 0 when their setter is never called.
     */
    @Px
    private int imagePaddingLeft = 0;

    @Px
    private int imagePaddingTop = 0;

    @Px
    private int imagePaddingRight = 0;

    @Px
    private int imagePaddingBottom = 0;

    /**
     * Compared with Float.compare in equals and in the diffing bind, so NaN equals NaN while 0.0
     * and -0.0 count as different.
     */
    private float cornerRadius = 0;

    /**
     * Null is allowed here and in adLink; null equals only null in the comparisons, and bind
     * passes null straight to the view.
     */
    @Nullable
    private String adCode = null;

    @Nullable
    private String adLink = null;

    /**
     * Pushed to the view by bind and cleared on unbind, and compared only by whether it is null.
     */
    @Nullable
    private View.OnClickListener clickListener = null;

    /**
     * Each setter sets its own bit (0 for left padding up to 6 for adLink) and calls onMutation
     * before storing, so if onMutation throws, the field keeps its old value. Returns this so
     * calls can be chained.
     */
    public RoundedAdImageViewModel imagePaddingLeft(@Px int imagePaddingLeft) {
        assignedAttributes.set(0);
        onMutation();
        this.imagePaddingLeft = imagePaddingLeft;
        return this;
    }

    public RoundedAdImageViewModel imagePaddingTop(@Px int imagePaddingTop) {
        assignedAttributes.set(1);
        onMutation();
        this.imagePaddingTop = imagePaddingTop;
        return this;
    }

    public RoundedAdImageViewModel imagePaddingRight(@Px int imagePaddingRight) {
        assignedAttributes.set(2);
        onMutation();
        this.imagePaddingRight = imagePaddingRight;
        return this;
    }

    public RoundedAdImageViewModel imagePaddingBottom(@Px int imagePaddingBottom) {
        assignedAttributes.set(3);
        onMutation();
        this.imagePaddingBottom = imagePaddingBottom;
        return this;
    }

    /**
     * No range is checked; the value goes to setCornerRadius unchanged at bind time.
     */
    public RoundedAdImageViewModel cornerRadius(float cornerRadius) {
        assignedAttributes.set(4);
        onMutation();
        this.cornerRadius = cornerRadius;
        return this;
    }

    public RoundedAdImageViewModel adCode(@Nullable String adCode) {
        assignedAttributes.set(5);
        onMutation();
        this.adCode = adCode;
        return this;
    }

    public RoundedAdImageViewModel adLink(@Nullable String adLink) {
        assignedAttributes.set(6);
        onMutation();
        this.adLink = adLink;
        return this;
    }

    /**
     * The parent adds the model first, then addWithDebugValidation records its state at that
     * moment. handlePreBind and handlePostBind later compare against that record.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, RoundedAdImageView rectView, int position) {
        // Throws if the model's state differs from when it was added, catching edits made between
        // adding and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, also used when the previous model is of another type. super.bind runs first so
     * the divider settings are applied, then every field is set whether or not it changed.
     */
    @Override
    public void bind(RoundedAdImageView rectView) {
        super.bind(rectView);
        rectView.setAdCode(adCode);
        rectView.setImagePaddingLeft(imagePaddingLeft);
        rectView.setAdLink(adLink);
        rectView.setImagePaddingTop(imagePaddingTop);
        rectView.setCornerRadius(cornerRadius);
        rectView.setOnClick(clickListener);
        rectView.setImagePaddingRight(imagePaddingRight);
        rectView.setImagePaddingBottom(imagePaddingBottom);
    }

    /**
     * Diffing bind: given the model last bound to this view, only changed fields are pushed. For
     * example, if only cornerRadius went from 8 to 12, setCornerRadius is the only image setter
     * that runs.
     */
    @Override
    public void bind(RoundedAdImageView rectView, EpoxyModel previousModel) {
        // A previous model of another class has no fields to compare against, so all fields are
        // applied.
        if (!(previousModel instanceof RoundedAdImageViewModel)) {
            bind(rectView);
            return;
        }
        RoundedAdImageViewModel that = (RoundedAdImageViewModel) previousModel;
        // Runs every time, so the divider settings are reapplied even when no image field changed.
        super.bind(rectView);

        // True when exactly one side is null, or both are non-null and not equal; two nulls count
        // as unchanged.
        if ((adCode != null ? !adCode.equals(that.adCode) : that.adCode != null)) {
            rectView.setAdCode(adCode);
        }
        if (imagePaddingLeft != that.imagePaddingLeft) {
            rectView.setImagePaddingLeft(imagePaddingLeft);
        }
        if ((adLink != null ? !adLink.equals(that.adLink) : that.adLink != null)) {
            rectView.setAdLink(adLink);
        }
        if (imagePaddingTop != that.imagePaddingTop) {
            rectView.setImagePaddingTop(imagePaddingTop);
        }
        if (Float.compare(that.cornerRadius, cornerRadius) != 0) {
            rectView.setCornerRadius(cornerRadius);
        }
        // The listener is reapplied only when it appears or disappears. This matches how equals
        // compares it, so swapping one non-null listener for another is not pushed here.
        if ((clickListener == null) != (that.clickListener == null)) {
            rectView.setOnClick(clickListener);
        }

        if (imagePaddingRight != that.imagePaddingRight) {
            rectView.setImagePaddingRight(imagePaddingRight);
        }
        if (imagePaddingBottom != that.imagePaddingBottom) {
            rectView.setImagePaddingBottom(imagePaddingBottom);
        }
    }

    /**
     * Notifies the bound listener before re-checking state, so a change made inside bind or inside
     * the listener itself still triggers the validation error.
     */
    @Override
    public void handlePostBind(RoundedAdImageView rectView, int position) {
        OnModelBoundListener<RoundedAdImageViewModel, RoundedAdImageView> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, rectView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The unbound listener runs after super.unbind, and then the click listener is cleared so a
     * recycled view stops calling this row's handler.
     */
    @Override
    public void unbind(RoundedAdImageView rectView) {
        super.unbind(rectView);
        OnModelUnboundListener<RoundedAdImageViewModel, RoundedAdImageView> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, rectView);
        }
        rectView.setOnClick(null);
    }

    /**
     * The id, layout, spanSizeOverride and show overrides only delegate and narrow the return
     * type, so chains can continue with this model's own setters.
     */
    @Override
    public RoundedAdImageViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RoundedAdImageViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RoundedAdImageViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RoundedAdImageViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RoundedAdImageViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RoundedAdImageViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public RoundedAdImageViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_rounded_ad_image;
    }

    /**
     * Returns the whole span count, e.g. 2 in a two-column grid, so the row always fills a full
     * line whatever its position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Checks super.equals first, then listener presence, image fields and the inherited divider
     * fields. Any field added here must also go into hashCode, or Epoxy's change detection and
     * mutation checks would disagree.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RoundedAdImageViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RoundedAdImageViewModel that = (RoundedAdImageViewModel) o;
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
        if (imagePaddingLeft != that.imagePaddingLeft) {
            return false;
        }
        if (imagePaddingTop != that.imagePaddingTop) {
            return false;
        }
        if (imagePaddingRight != that.imagePaddingRight) {
            return false;
        }
        if (imagePaddingBottom != that.imagePaddingBottom) {
            return false;
        }
        if (Float.compare(that.cornerRadius, cornerRadius) != 0) {
            return false;
        }
        if (adCode != null ? !adCode.equals(that.adCode) : that.adCode != null) {
            return false;
        }
        if (adLink != null ? !adLink.equals(that.adLink) : that.adLink != null) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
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

    /**
     * Folds the same fields as equals using the usual 31 multiplier. Listeners add 1 or 0 by
     * presence, and a corner radius of 0.0 adds 0 instead of its float bits.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + imagePaddingLeft;
        result = 31 * result + imagePaddingTop;
        result = 31 * result + imagePaddingRight;
        result = 31 * result + imagePaddingBottom;
        result = 31 * result + (cornerRadius != 0.0F ? Float.floatToIntBits(cornerRadius) : 0);
        result = 31 * result + (adCode != null ? adCode.hashCode() : 0);
        result = 31 * result + (adLink != null ? adLink.hashCode() : 0);
        result = 31 * result + (clickListener == null ? 0 : 1);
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
     * Prints the inherited divider fields under other labels (defaultDivider as showBottomSpace,
     * insetStart as dividerLeftMargin and so on), then appends the parent's string.
     */
    @Override
    public String toString() {
        return "RoundedAdImageViewModel_{imagePaddingLeft_Int=" + imagePaddingLeft + ", imagePaddingTop_Int=" + imagePaddingTop
                + ", imagePaddingRight_Int=" + imagePaddingRight + ", imagePaddingBottom_Int=" + imagePaddingBottom
                + ", cornerRadius_Float=" + cornerRadius
                + ", adCode_String=" + adCode + ", adLink_String=" + adLink + ", onClick_OnClickListener=" + clickListener
                + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace="
                + showInset + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider="
                + useHalfPixel + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin="
                + insetEnd + "}"
                + super.toString();
    }
}
