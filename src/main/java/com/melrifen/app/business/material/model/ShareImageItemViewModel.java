/*
 * Epoxy model for one selectable image tile, built on BaseGoodsItemModel and bound directly onto a
 * ShareImageItemView inflated from layout_share_material_image_item. Each chained setter marks a
 * bit in assignedAttributes and calls onMutation. It then stores either a field of this class
 * (position, imageUrl, imageSelected and the two click handlers) or a spacing field of the parent.
 * bind pushes every value to the view, the two-argument bind pushes only the values that differ
 * from the previous model, and unbind clears the view's click handlers. equals and hashCode cover
 * this class's fields plus the parent's spacing, divider and inset fields, and the pre-bind and
 * post-bind hooks check that this state has not changed since addTo.
 */
package com.melrifen.app.business.material.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseGoodsItemModel;

import java.util.BitSet;

public class ShareImageItemViewModel extends BaseGoodsItemModel<ShareImageItemView> implements GeneratedModel<ShareImageItemView> {

    private OnModelBoundListener<ShareImageItemViewModel, ShareImageItemView> boundListener;
    private OnModelUnboundListener<ShareImageItemViewModel, ShareImageItemView> unboundListener;
    private OnModelVisibilityChangedListener<ShareImageItemViewModel, ShareImageItemView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<ShareImageItemViewModel, ShareImageItemView> visibilityStateChangedListener;

    // Records which attributes have been set
    private final BitSet assignedAttributes = new BitSet(15);

    /**
     * Defaults are position 0, no image URL, not selected and no click handlers. bind pushes these
     * defaults to the view when no setter was called.
     */
    private int position = 0;

    @Nullable
    private String imageUrl = null;

    private boolean imageSelected = false;

    @Nullable
    private View.OnClickListener onClickImage = null;

    @Nullable
    private View.OnClickListener onClickSelect = null;

    @Override
    public void unbind(ShareImageItemView view) {
        // The parent's unbind runs first, then the unbound listener, and only after that are both
        // click handlers on the view set to null.
        super.unbind(view);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, view);
        }
        view.setOnClickImage(null);
        view.setOnClickSelect(null);
    }

    @Override
    public void bind(ShareImageItemView view) {
        // super.bind runs before this class's fields are applied. position goes straight into the
        // view's public imageIndex field rather than through a setter.
        super.bind(view);
        view.setImageUrl(imageUrl);
        view.setOnClickImage(onClickImage);
        view.setOnClickSelect(onClickSelect);
        // Both bind paths write imageIndex before calling setImageSelected; keep that order the
        // same in both.
        view.imageIndex = position;
        view.setImageSelected(imageSelected);
    }

    @Override
    public void bind(ShareImageItemView view, com.airbnb.epoxy.EpoxyModel<?> previousModel) {
        // With no previous model of this type there is nothing to diff against, so the full bind
        // runs.
        if (!(previousModel instanceof ShareImageItemViewModel)) {
            bind(view);
            return;
        }

        ShareImageItemViewModel that = (ShareImageItemViewModel) previousModel;
        // super.bind(view) is called rather than this.bind(view). The parent's binding always reruns,
        // while this class's fields are pushed only when they differ.
        super.bind(view);
        // imageUrl is compared by content with null-safe checks. For example, "a" to "a" or null
        // to null skips the call, while null to a URL or a URL to null sets it.
        if(imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            view.setImageUrl(imageUrl);
        }
        // Click handlers are pushed only when one side is null and the other is not, the same
        // presence-only rule equals uses. A change from one non-null handler to another is
        // therefore not passed to the view on this path.
        if((onClickImage == null) != (that.onClickImage == null)) {
            view.setOnClickImage(onClickImage);
        }
        if((onClickSelect == null) != (that.onClickSelect == null)) {
            view.setOnClickSelect(onClickSelect);
        }
        // position and imageSelected are compared by value. For example, 4 to 4 skips the write
        // and 4 to 5 sets imageIndex to 5.
        if(position != that.position) {
            view.imageIndex = position;
        }
        if(imageSelected != that.imageSelected) {
            view.setImageSelected(imageSelected);
        }
    }

    public ShareImageItemViewModel setPosition(int position) {
        // Each setter marks its own bit in assignedAttributes before calling onMutation(). A new setter
        // needs an index that no other setter uses.
        assignedAttributes.set(0);
        onMutation();
        this.position = position;
        return this;
    }

    public ShareImageItemViewModel setImageUrl(@Nullable String imageUrl) {
        assignedAttributes.set(1);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareImageItemViewModel setImageSelected(boolean imageSelected) {
        assignedAttributes.set(2);
        onMutation();
        this.imageSelected = imageSelected;
        return this;
    }

    public ShareImageItemViewModel setOnClickImage(@Nullable View.OnClickListener listener) {
        assignedAttributes.set(3);
        onMutation();
        this.onClickImage = listener;
        return this;
    }

    public ShareImageItemViewModel setOnClickSelect(@Nullable View.OnClickListener listener) {
        assignedAttributes.set(4);
        onMutation();
        this.onClickSelect = listener;
        return this;
    }

    /**
     * The three horizontal space setters write parent fields in pixels, and equals and hashCode
     * compare those fields as raw ints.
     */
    public ShareImageItemViewModel setHorizontalSpaceBeginning(@Px int space) {
        assignedAttributes.set(5);
        onMutation();
        this.horizontalSpaceBeginning = space;
        return this;
    }

    public ShareImageItemViewModel setHorizontalSpaceMiddle(@Px int space) {
        assignedAttributes.set(6);
        onMutation();
        this.horizontalSpaceMiddle = space;
        return this;
    }

    public ShareImageItemViewModel setHorizontalSpaceEnd(@Px int space) {
        assignedAttributes.set(7);
        onMutation();
        this.horizontalSpaceEnd = space;
        return this;
    }

    /**
     * Stores into dividerHeight, which toString prints as bottomSpace. Its bit index is 9.
     */
    public ShareImageItemViewModel setBottomSpace(@Px int space) {
        assignedAttributes.set(9);
        onMutation();
        this.dividerHeight = space;
        return this;
    }

    /**
     * Returns null until setImageUrl is given a value.
     */
    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns 0 until setPosition is called.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object other) {
        // Checks this class's fields first, then the parent's spacing, divider and inset fields
        // one at a time. Listeners and click handlers count only by presence, while imageUrl is
        // compared by content.
        if (other == this) {
            return true;
        }
        if (!(other instanceof ShareImageItemViewModel)) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }
        ShareImageItemViewModel that = (ShareImageItemViewModel) other;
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
        if (position != that.position) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (imageSelected != that.imageSelected) {
            return false;
        }
        if ((onClickImage == null) != (that.onClickImage == null)) {
            return false;
        }
        if ((onClickSelect == null) != (that.onClickSelect == null)) {
            return false;
        }
        if (horizontalSpaceBeginning != that.horizontalSpaceBeginning) {
            return false;
        }
        if (horizontalSpaceMiddle != that.horizontalSpaceMiddle) {
            return false;
        }
        if (horizontalSpaceEnd != that.horizontalSpaceEnd) {
            return false;
        }
        // defaultDivider through insetEnd are parent fields with no setters in this class. They
        // are still compared, so a value changed in the parent makes two models differ.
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
        // Folds in the same fields as equals with the 31 multiplier, so equal models give equal
        // hashes. Example: with a running value of 1 and position 3, the position step gives
        // 31*1+3 = 34.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + position;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (imageSelected ? 1 : 0);
        result = 31 * result + (onClickImage != null ? 1 : 0);
        result = 31 * result + (onClickSelect != null ? 1 : 0);
        result = 31 * result + horizontalSpaceBeginning;
        result = 31 * result + horizontalSpaceMiddle;
        result = 31 * result + horizontalSpaceEnd;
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
        // Several labels differ from the field they print: showBottomSpace is defaultDivider,
        // bottomSpace is dividerHeight, fillBottomSpace is showInset, bottomSpaceFillStyle is
        // insetType, showBottomDivider is useHalfPixel, dividerLeftMargin is insetStart and
        // dividerRightMargin is insetEnd.
        return "ShareImageItemViewModel_{position_Int=" + position + ", imageUrl_String=" + imageUrl + ", imageSelected_Boolean=" + imageSelected + ", onClickImage_OnClickListener=" + onClickImage + ", onClickSelect_OnClickListener=" + onClickSelect + ", horizontalSpaceBeginning=" + horizontalSpaceBeginning + ", horizontalSpaceMiddle=" + horizontalSpaceMiddle + ", horizontalSpaceEnd=" + horizontalSpaceEnd + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace=" + showInset + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin=" + insetEnd + "}" + super.toString();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo runs before addWithDebugValidation, and the checks in the bind hooks compare
        // against the state recorded at this point.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ShareImageItemView view, int adapterPosition) {
        // Catches a setter call made between addTo and binding. The holder and view arguments are
        // not used.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", adapterPosition);
    }

    @Override
    public void handlePostBind(ShareImageItemView view, int adapterPosition) {
        // boundListener is notified before the during-bind validation call, so that call comes after
        // anything the listener does.
        if (boundListener != null) {
            boundListener.onModelBound(this, view, adapterPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", adapterPosition);
    }

    /**
     * Each EpoxyModel-returning override forwards to its apply method. Those return
     * ShareImageItemViewModel, so a chain keeps access to this class's setters.
     */
    @Override
    public EpoxyModel id(long id) {
        applyId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        applyIdText(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        applyIdWithLong(key, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        applyIdArray(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        applyLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean shown) {
        applyShow(shown);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        applySpanSize(callback);
        return this;
    }

    /**
     * Each apply method calls the EpoxyModel implementation through super. Calling the overrides
     * above instead would bounce back into these methods and never end.
     */
    public ShareImageItemViewModel applyId(long id) {
        super.id(id);
        return this;
    }

    public ShareImageItemViewModel applyIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public ShareImageItemViewModel applyIdArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public ShareImageItemViewModel applyIdWithLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public ShareImageItemViewModel applyLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public ShareImageItemViewModel applySpanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public ShareImageItemViewModel applyShow(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy falls back to this layout when no layout was given through layout or applyLayout.
        return R.layout.layout_share_material_image_item;
    }
}
