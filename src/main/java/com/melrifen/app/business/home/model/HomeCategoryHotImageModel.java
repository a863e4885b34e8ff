/*
 * Describes one row of hot category images in a list built with Epoxy. The base class holds the
 * image list, the click listener and the display options, and this subclass adds chained setters,
 * identity helpers and change checks around them. Each setter calls onMutation before writing a
 * field, so every value must be set before the model is added to a controller. addTo records the
 * model's state, and the pre-bind and post-bind hooks fail if its hashCode has moved since then.
 * equals and hashCode feed Epoxy's diffing, which decides when the row is rebound.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.melrifen.app.model.home.MultiGraph;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class HomeCategoryHotImageModel extends CategoryHotImageModelBase
        implements GeneratedModel<CategoryHotImageModelBase.CategoryHotImageHolder> {
    /**
     * Optional lifecycle callbacks. Only the bound and unbound ones are invoked in this class, and
     * equality looks only at whether each one is set.
     */
    private OnModelBoundListener<HomeCategoryHotImageModel, CategoryHotImageModelBase.CategoryHotImageHolder> onModelBoundListener;
    private OnModelUnboundListener<HomeCategoryHotImageModel, CategoryHotImageModelBase.CategoryHotImageHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<HomeCategoryHotImageModel, CategoryHotImageModelBase.CategoryHotImageHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<HomeCategoryHotImageModel, CategoryHotImageModelBase.CategoryHotImageHolder> onModelVisibilityChangedListener;

    @Override
    public void unbind(CategoryHotImageModelBase.CategoryHotImageHolder holder) {
        // The base class's unbind runs before the unbound listener is notified.
        super.unbind(holder);
        if(onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeCategoryHotImageModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeCategoryHotImageModel that = (HomeCategoryHotImageModel) o;
        // Listeners, the click listener and the image options are compared only by whether they
        // are set. Replacing one non-null listener with another therefore leaves the models equal
        // and causes no rebind.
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
        // The image list is the only field here compared by content. A different ArrayList holding
        // equal MultiGraph entries counts as unchanged.
        if (graphs != null ? !graphs.equals(that.graphs) : that.graphs != null) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        return (imageOptions == null) == (that.imageOptions == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each listener or option adds 1 when set and 0 when not. For example,
        // with super hash h, no lifecycle listeners, graphs null, and a click listener and options
        // set, the steps give h·31^5, then ×31+1, then ×31+1.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (graphs != null ? graphs.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels use the setter names (imageList, onClickListener, displayImageOptions) rather
        // than the field names.
        return "HomeCategoryHotImageModel_{imageList=" + graphs + ", onClickListener=" + clickListener
                + ", displayImageOptions=" + imageOptions + "}" + super.toString();
    }

    @Override
    protected CategoryHotImageModelBase.CategoryHotImageHolder createNewHolder(@NonNull ViewParent parent) {
        return new CategoryHotImageModelBase.CategoryHotImageHolder();
    }

    /**
     * Each id, layout, show and spanSizeOverride override only narrows the return type so calls
     * can be chained on this class.
     */
    @Override
    public HomeCategoryHotImageModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeCategoryHotImageModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // addWithDebugValidation records the hashCode that both bind hooks later compare against.
        // Calling only super.addTo would skip that snapshot.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CategoryHotImageModelBase.CategoryHotImageHolder object, int position) {
        // Throws if the hashCode differs from the one recorded in addTo, which means a setter ran
        // after the model was handed to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(CategoryHotImageModelBase.CategoryHotImageHolder object, int position) {
        // The bound listener runs before the final check, so a listener that edits the model also
        // triggers the "changed during the bind call" failure.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeCategoryHotImageModel imageList(@Nullable ArrayList<MultiGraph> imageList) {
        // onMutation rejects edits made after the model has been added. A null list is allowed,
        // and two models with null lists compare equal on this field.
        onMutation();
        this.graphs = imageList;
        return this;
    }

    public HomeCategoryHotImageModel onClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

    public HomeCategoryHotImageModel displayImageOptions(DisplayImageOptions displayImageOptions) {
        // Only the presence of options matters to equality, so passing a different options
        // instance does not rebind the row.
        onMutation();
        this.imageOptions = displayImageOptions;
        return this;
    }
}
