/*
 * Epoxy model for one material row. Chained setters write the row's fields held in
 * MaterialItemModelBase, and each one first calls onMutation so that Epoxy's debug validation can
 * reject changes made after the model was added to a controller. equals and hashCode decide
 * whether Epoxy treats the row as changed during diffing: data, text, flags and numbers count by
 * value, while listeners and image options count only by whether they are null. Epoxy calls
 * handlePreBind before binding and handlePostBind after it, which notifies the optional bound
 * listener. The id, layout, span and show overrides route through setters that return this
 * concrete type, so calls stay chainable.
 */
package com.melrifen.app.business.material.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.model.material.MaterialData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MaterialItemModel extends MaterialItemModelBase
        implements GeneratedModel<MaterialItemModelBase.MaterialItemHolder> {
    /**
     * Optional lifecycle callbacks. Only whether each one is set enters equals and hashCode, so
     * swapping one non-null listener for another does not count as a model change.
     */
    private OnModelBoundListener<MaterialItemModel, MaterialItemHolder> boundListener;
    private OnModelUnboundListener<MaterialItemModel, MaterialItemHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<MaterialItemModel, MaterialItemHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<MaterialItemModel, MaterialItemHolder> visibilityListener;

    @Override
    public void unbind(MaterialItemHolder holder) {
        super.unbind(holder);

        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, holder);
        }

    }

    /**
     * Stores into goodsImageOptions. onMutation runs before the write, so a change to a model
     * already added to a controller is caught before any state is altered.
     */
    public MaterialItemModel setSmallImageOptions( com.nostra13.universalimageloader.core.DisplayImageOptions smallImageOptions){
        onMutation();
        this.goodsImageOptions = smallImageOptions;
        return this;
    }

    /**
     * Stores into videoCoverOptions. Only its nullness later affects equals and hashCode.
     */
    public MaterialItemModel setBigImageOptions( com.nostra13.universalimageloader.core.DisplayImageOptions bigImageOptions){
        onMutation();
        this.videoCoverOptions = bigImageOptions;
        return this;
    }

    /**
     * Null is accepted here. Equality only tracks whether a listener is present, not which one.
     */
    public MaterialItemModel setListener(@Nullable com.melrifen.app.business.material.model.MaterialItemModelBase.MaterialActionListener listener){
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuits first, and the superclass fields must match next. For example,
        // two models with the same materialData, texts, flags and numbers, but different non-null
        // listener instances, compare equal, so Epoxy does not rebind for a listener swap alone.
        if (o == this) return true;
        if (!(o instanceof MaterialItemModel)) return false;
        if (!super.equals(o)) return false;
        MaterialItemModel that = (MaterialItemModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) return false;
        if ((visibilityListener == null) != (that.visibilityListener == null)) return false;
        if (materialData != null ? !materialData.equals(that.materialData) : that.materialData != null) return false;
        if ((avatarOptions == null) != (that.avatarOptions == null)) return false;
        if ((goodsImageOptions == null) != (that.goodsImageOptions == null)) return false;
        if ((videoCoverOptions == null) != (that.videoCoverOptions == null)) return false;
        if (selectable != that.selectable) return false;
        if (leftText != null ? !leftText.equals(that.leftText) : that.leftText != null) return false;
        if (rightText != null ? !rightText.equals(that.rightText) : that.rightText != null) return false;
        if (leftSelected != that.leftSelected) return false;
        if (capacity != that.capacity) return false;
        if (maxLines != that.maxLines) return false;
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal models always hash equal. Reference fields without value
        // comparison add 1 or 0 by nullness, and booleans add 1 or 0. For example, from a super
        // hash h, a set boundListener gives 31*h + 1 after the first step. The validation calls
        // below compare this value.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (materialData != null ? materialData.hashCode() : 0);
        result = 31 * result + (avatarOptions != null ? 1 : 0);
        result = 31 * result + (goodsImageOptions != null ? 1 : 0);
        result = 31 * result + (videoCoverOptions != null ? 1 : 0);
        result = 31 * result + (selectable ? 1 : 0);
        result = 31 * result + (leftText != null ? leftText.hashCode() : 0);
        result = 31 * result + (rightText != null ? rightText.hashCode() : 0);
        result = 31 * result + (leftSelected ? 1 : 0);
        result = 31 * result + capacity;
        result = 31 * result + maxLines;
        result = 31 * result + (listener == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        // The labels do not match the field names: "count=" prints capacity, "position=" prints
        // maxLines, and "isShowDivider=" prints selectable.
        return "MaterialItemModel_{" +
                "info=" + materialData +
                ", headImageOptions=" + avatarOptions +
                ", smallImageOptions=" + goodsImageOptions +
                ", bigImageOptions=" + videoCoverOptions +
                ", isShowDivider=" + selectable +
                ", collectNum=" + leftText +
                ", forwardNum=" + rightText +
                ", isCollect=" + leftSelected +
                ", count=" + capacity +
                ", position=" + maxLines +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected MaterialItemHolder createNewHolder(android.view.ViewParent parent) {
        // Returns an empty holder. Epoxy later hands it the inflated item view to look up its
        // children.
        return new MaterialItemHolder();
    }

    /**
     * Stores into maxLines.
     */
    public MaterialItemModel setPosition(@Nullable int position) {
        onMutation();
        this.maxLines = position;
        return this;
    }

    /**
     * Stores into selectable.
     */
    public MaterialItemModel setShowDivider(@Nullable boolean isShowDivider) {
        onMutation();
        this.selectable = isShowDivider;
        return this;
    }

    /**
     * Stores into leftText. It is compared by value in equals.
     */
    public MaterialItemModel setCollectNum(@Nullable String collectNum) {
        onMutation();
        this.leftText = collectNum;
        return this;
    }

    /**
     * Stores into leftSelected.
     */
    public MaterialItemModel setCollect(@Nullable boolean isCollect) {
        onMutation();
        this.leftSelected = isCollect;
        return this;
    }

    /**
     * Stores into avatarOptions.
     */
    public MaterialItemModel setHeadImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions holderOptions) {
        onMutation();
        this.avatarOptions = holderOptions;
        return this;
    }

    /**
     * Stores into materialData. Its own equals decides whether a data change triggers a rebind.
     */
    public MaterialItemModel setInfo(@Nullable MaterialData materialData) {
        onMutation();
        this.materialData = materialData;
        return this;
    }

    /**
     * Stores into rightText.
     */
    public MaterialItemModel setForwardNum(@Nullable String forwardNum) {
        onMutation();
        this.rightText = forwardNum;
        return this;
    }

    /**
     * Stores into capacity. It is added raw into hashCode.
     */
    public MaterialItemModel setCount(@Nullable int capacity) {
        onMutation();
        this.capacity = capacity;
        return this;
    }

    /**
     * This listener is invoked from handlePostBind with the bound adapter position.
     */
    public MaterialItemModel setBoundListener(
            OnModelBoundListener<MaterialItemModel, MaterialItemHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Registers with the controller first. The debug call then records the controller and the
        // current hashCode, which the later validations compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MaterialItemHolder object,
                                            int prevPosition) {
        // Throws with this message if any setter changed the hashCode between adding the model and
        // this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", prevPosition);
    }

    @Override
    public void handlePostBind(final MaterialItemHolder view, int position) {
        // The listener runs before the check, so a mutation made inside the listener is also
        // reported.
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    // region Super setters
    public MaterialItemModel setId(long id) {
        // Delegates to the base id, then returns this concrete type for chaining. There is no
        // recursion, because setId calls super rather than the override.
        super.id(id);
        return this;
    }

    /**
     * Each id overload in this region goes through its matching setId and ends in exactly one base
     * call.
     */
    @Override
    public EpoxyModel<MaterialItemHolder> id(long id) {
        setId(id);
        return this;
    }

    public MaterialItemModel setId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> id(@Nullable CharSequence key) {
        setId(key);
        return this;
    }

    public MaterialItemModel setId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        setId(key, otherKeys);
        return this;
    }

    public MaterialItemModel setId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> id(@Nullable CharSequence key, long id) {
        setId(key, id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This layout is used unless setLayoutRes supplies another one.
        return R.layout.item_material;
    }

    /**
     * Delegates to the base layout setter.
     */
    public MaterialItemModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> layout(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
    }

    /**
     * Passes the callback, or null, straight to the base.
     */
    public MaterialItemModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Inverts the flag. setHidden(true) calls super.show(false).
     */
    public MaterialItemModel setHidden(boolean hidden) {
        super.show(!hidden);
        return this;
    }

    @Override
    public EpoxyModel<MaterialItemHolder> show(boolean hidden) {
        // The flag is inverted twice. show(true) calls setHidden(false), which calls
        // super.show(true), so the row is displayed.
        setHidden(!hidden);
        return this;
    }
    // endregion Super setters

}
