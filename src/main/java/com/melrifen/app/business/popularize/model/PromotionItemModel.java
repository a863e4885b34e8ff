/*
 * Epoxy model for one promotion entry, adding fluent setters and Epoxy's change validation to
 * PromotionItemModelBase. Every setter calls onMutation before writing its field, so changing a
 * model after it has been added to a controller can be detected. Bind runs in three steps: a check
 * before binding, the base bind, then an optional bound listener and a second check. equals and
 * hashCode compare the click listener, the image options and both bound and unbound listeners only
 * by whether they are null, itemInfo by equals, and isLastPosition by value. As a result, swapping
 * one non-null listener for another does not count as a change when models are diffed.
 */
package com.melrifen.app.business.popularize.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PromotionItemModel extends PromotionItemModelBase implements GeneratedModel<PromotionItemModelBase.PromotionItemHolder> {
    /**
     * Called after each bind if set; it is counted in equals and hashCode only by whether it is
     * null.
     */
    private OnModelBoundListener<PromotionItemModel, PromotionItemModelBase.PromotionItemHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<PromotionItemModel, PromotionItemModelBase.PromotionItemHolder> onModelUnboundListener_epoxyGeneratedModel;

    @Override
    public void handlePreBind(EpoxyViewHolder holder, PromotionItemModelBase.PromotionItemHolder object, int position) {
        // Compares the model's current state with the state recorded when addTo ran, so edits made
        // after adding are caught before the views are filled.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
    @Override
    public void handlePostBind(PromotionItemModelBase.PromotionItemHolder object, int position) {

        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        // The listener runs before this check, so a model changed inside the listener or the bind
        // is reported as well.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    @Override
    public void unbind(PromotionItemHolder object) {
        // The base unbind clears the click listener, tag and image first, so the unbound listener
        // sees an already cleared holder.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }
    public PromotionItemModel setOnClickListener(View.OnClickListener onClickListener) {
        // onMutation must come before the write so that edits to a model already added to a
        // controller are caught.
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    public PromotionItemModel setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        onMutation();
        this.displayImageOptions = displayImageOptions;
        return this;
    }
    public PromotionItemModel setItemInfo(@Nullable PromotionMoreInfoData.ItemInfo itemInfo) {
        onMutation();
        this.itemInfo = itemInfo;
        return this;
    }
    /**
     * Controls whether the base bind hides the divider line under this entry.
     */
    public PromotionItemModel setLastPosition(@Nullable boolean isLastPosition) {
        onMutation();
        this.isLastPosition = isLastPosition;
        return this;
    }
    @Override
    public PromotionItemModel id(long id) {
        super.id(id);
        return this;
    }
    @Override
    public PromotionItemModel id(long id1, long id2) {
        super.id(id1, id2);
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
    public PromotionItemModel id(@Nullable CharSequence key, long hash) {
        super.id(key, hash);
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

    @Override
    public PromotionItemModel reset() {
        super.reset();
        return this;
    }

    @Override
    protected PromotionItemModelBase.PromotionItemHolder createNewHolder(android.view.ViewParent parent) {
        // A plain holder is created each time; its views are looked up later in bindView.
        return new PromotionItemModelBase.PromotionItemHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used unless layout() sets a different resource.
        return R.layout.item_promotion;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after the base addTo so the state recorded for the later checks includes every
        // setter call made before adding.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PromotionItemModel)) return false;
        if (!super.equals(o)) return false;
        PromotionItemModel that = (PromotionItemModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // A different non-null listener compares equal here, so replacing one listener with
        // another does not by itself trigger a rebind.
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if ((displayImageOptions == null) != (that.displayImageOptions == null)) {
            return false;
        }
        if (itemInfo != null ? !itemInfo.equals(that.itemInfo) : that.itemInfo != null) {
            return false;
        }
        if (isLastPosition != that.isLastPosition) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field, using 1 or 0 for fields that are compared only by
        // null-ness, so models that are equal also hash the same.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (displayImageOptions != null ? 1 : 0);
        result = 31 * result + (itemInfo != null ? itemInfo.hashCode() : 0);
        result = 31 * result + (isLastPosition ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Listeners and options print with their own toString, followed by the base model's
        // fields.
        return "PromotionItemModel_{" +
                "onClickListener=" + onClickListener +
                ", displayImageOptions=" + displayImageOptions +
                ", itemInfo=" + itemInfo +
                ", isLastPosition=" + isLastPosition +
                "}" + super.toString();
    }


}
