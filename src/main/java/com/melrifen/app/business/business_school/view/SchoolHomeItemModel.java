/*
 * Concrete Epoxy model for a school category tile. It adds to SchoolHomeItemBaseModel the setters
 * for category, image options and click handling, the default layout item_school_home, and the
 * lifecycle hooks Epoxy calls. Every setter calls onMutation before writing; addTo records the
 * model's hashCode and both bind hooks check it, so the model must be fully set before it is
 * added. In equals and hashCode the category counts through its own equals, while image options,
 * the click listener and the lifecycle listeners count only by whether they are set.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SchoolHomeItemModel extends SchoolHomeItemBaseModel
        implements GeneratedModel<SchoolHomeItemBaseModel.SchoolHomeItemHolder> {
    /**
     * Lifecycle callbacks, compared only by null-ness in equals and hashCode.
     */
    private OnModelBoundListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelBoundListener;
    private OnModelUnboundListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelUnboundListener;
    private OnModelVisibilityChangedListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelVisibilityStateChangedListener;

    @Override
    public void unbind(SchoolHomeItemHolder holder) {
        // The parent clears the image's click listener first, so the unbound callback receives a
        // holder that is already detached.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SchoolHomeItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SchoolHomeItemModel that = (SchoolHomeItemModel) o;

        // Presence only: swapping one non-null listener for another keeps the models equal, so
        // Epoxy does not rebind for that alone.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        // Null-safe comparison: two null categories count as equal; otherwise
        // SchoolCategoryData.equals decides.
        if (category != null ? !category.equals(that.category) : that.category != null) {
            return false;
        }
        // Image options and the click listener also count by presence only.
        // setOnModelClickListener builds a new wrapper on every call, and this check keeps that
        // from counting as a change.
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, in the same order, so equal models hash alike; the
        // category contributes its own hashCode, or 0 when it is null.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Nullable
    public SchoolCategoryData getCategory() {
        return this.category;
    }

    @Override
    public String toString() {
        return "SchoolHomeItemModel_{" +
                "info=" + category +
                ", imageOptions=" + imageOptions +
                ", clickListener=" + clickListener +
                "}" + super.toString();
    }

    @Override
    protected SchoolHomeItemHolder createNewHolder(android.view.ViewParent parent) {
        return new SchoolHomeItemHolder();
    }

    @Override
    public SchoolHomeItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SchoolHomeItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SchoolHomeItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public SchoolHomeItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SchoolHomeItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SchoolHomeItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // super.addTo runs first, then addWithDebugValidation records the hashCode that the two
        // bind hooks compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SchoolHomeItemHolder object, int position) {
        // Throws with this message if a setter changed the model after it was added, which shows
        // up as a hashCode mismatch.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SchoolHomeItemHolder object, int position) {
        // Runs the bound listener before the second check, so edits made inside the listener are
        // caught too.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout unless layout(int) set another one; the layout must contain
        // iv_school and iv_school_new.
        return R.layout.item_school_home;
    }

    /**
     * Like every setter here, calls onMutation() before writing and returns this for chaining.
     */
    public SchoolHomeItemModel setOnModelBoundListener(OnModelBoundListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    /**
     * Null is allowed; bind then leaves the tile untouched.
     */
    public SchoolHomeItemModel setCategory(@Nullable SchoolCategoryData category) {
        onMutation();
        this.category = category;
        return this;
    }

    /**
     * Passed straight to the image loader on bind; equals only checks whether it is set.
     */
    public SchoolHomeItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * The OnModelClickListener is wrapped in a WrappedEpoxyModelClickListener and stored as the View.OnClickListener that the base
     * class sets on the image. Passing null clears it. onModelUnboundListener is not touched here.
     */
    public SchoolHomeItemModel setOnModelClickListener(OnModelClickListener<SchoolHomeItemModel, SchoolHomeItemHolder> onModelClickListener) {
        onMutation();
        if (onModelClickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new WrappedEpoxyModelClickListener<>(onModelClickListener);
        }
        return this;
    }
}
