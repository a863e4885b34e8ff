/*
 * Concrete Epoxy model for a promotion entry that adds chainable setters, optional bound and
 * unbound hooks, and Epoxy's debug checks to the base model. Each setter calls onMutation before
 * writing, addTo records the model's state, and the pre- and post-bind steps compare against that
 * record, so fields must be set before the model is added and left alone until it is bound. equals
 * and hashCode decide what Epoxy treats as a changed row: item data and the last-position flag by
 * value, listeners and image options only by whether they are set.
 */
package com.melrifen.app.business.popularize.promotion;

import android.view.View;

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
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Concrete promotion item model: attribute setters, bind listeners and change validation.
 */
public class PromotionItemModel extends PromotionItemBaseModel
        implements GeneratedModel<PromotionItemBaseModel.PromotionItemHolder> {
    /**
     * Optional hooks, each compared only by whether it is set, so swapping one instance for
     * another does not make Epoxy see a change.
     */
    private OnModelBoundListener<PromotionItemModel, PromotionItemBaseModel.PromotionItemHolder> onModelBoundListener;
    private OnModelUnboundListener<PromotionItemModel, PromotionItemBaseModel.PromotionItemHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<PromotionItemModel, PromotionItemBaseModel.PromotionItemHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<PromotionItemModel, PromotionItemBaseModel.PromotionItemHolder> onModelVisibilityChangedListener;

    /**
     * The base unbind clears the views first, so the unbound hook sees an already cleared holder.
     */
    @Override
    public void unbind(PromotionItemBaseModel.PromotionItemHolder holder) {
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PromotionItemModel)) {
            return false;
        }
        // The base model's own state is compared before any field declared here.
        if (!super.equals(o)) {
            return false;
        }
        PromotionItemModel that = (PromotionItemModel) o;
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
        if ((displayImageOptions == null) != (that.displayImageOptions == null)) {
            return false;
        }
        // Item data is compared by value through ItemInfo.equals, with two null items counting as
        // equal.
        if (itemInfo != null ? !itemInfo.equals(that.itemInfo) : that.itemInfo != null) {
            return false;
        }
        return isLastPosition == that.isLastPosition;
    }

    /**
     * Mirrors equals so that equal models hash alike: each listener or options field folds in 1
     * when set and 0 when null, item data folds in its own hash, and the flag folds in 1 or 0,
     * each step after multiplying by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (displayImageOptions != null ? 1 : 0);
        result = 31 * result + (itemInfo != null ? itemInfo.hashCode() : 0);
        result = 31 * result + (isLastPosition ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PromotionItemModel_{onClickListener=" + clickListener + ", displayImageOptions=" + displayImageOptions
                + ", itemInfo=" + itemInfo + ", isLastPosition=" + isLastPosition + "}" + super.toString();
    }

    /**
     * The holder starts empty; its views are filled in by bindView once Epoxy has an inflated view
     * for it.
     */
    @Override
    protected PromotionItemBaseModel.PromotionItemHolder createNewHolder(android.view.ViewParent parent) {
        return new PromotionItemBaseModel.PromotionItemHolder();
    }

    /**
     * Registers the model, then records its state so the bind steps can tell whether it was
     * changed after being added.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Runs before bind and fails when any field counted in hashCode changed after addTo.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, PromotionItemBaseModel.PromotionItemHolder objectToBind, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound hook runs before the second check, so a change made by bind or by the hook itself
     * is caught too.
     */
    @Override
    public void handlePostBind(PromotionItemBaseModel.PromotionItemHolder objectToBind, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, objectToBind, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * onMutation comes before the write so Epoxy can reject a change to a model already added to a
     * controller; the other setters follow the same order.
     */
    public PromotionItemModel clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public PromotionItemModel displayImageOptions(DisplayImageOptions displayImageOptions) {
        onMutation();
        this.displayImageOptions = displayImageOptions;
        return this;
    }

    public PromotionItemModel itemInfo(@Nullable PromotionMoreInfoData.ItemInfo itemInfo) {
        onMutation();
        this.itemInfo = itemInfo;
        return this;
    }

    /**
     * True hides the entry's divider line when bound.
     */
    public PromotionItemModel isLastPosition(@Nullable boolean isLastPosition) {
        onMutation();
        this.isLastPosition = isLastPosition;
        return this;
    }

    /**
     * The id, layout, span and show overrides only narrow the return type so that calls chain on
     * this class.
     */
    @Override
    public PromotionItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PromotionItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PromotionItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PromotionItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public PromotionItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PromotionItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public PromotionItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Layout inflated unless another one was set through layout().
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_promotion;
    }
}
