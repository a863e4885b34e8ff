package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.l0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.v0;
import com.melrifen.app.R;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Model for item_school_home. Its setters write fields declared in SchoolHomeItemBaseModel.
 */
public class SchoolHomeItemModel extends SchoolHomeItemBaseModel
        implements v<SchoolHomeItemBaseModel.SchoolHomeItemHolder> {
    private j0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelBoundListener;
    private n0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelClickListener;
    private p0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelVisibilityChangedListener;
    private o0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelVisibilityStateChangedListener;

    @Override
    public void e(SchoolHomeItemHolder holder) {
        super.e(holder);
        if (onModelClickListener != null) {
            onModelClickListener.a(this, holder);
        }
    }

    /**
     * category is compared with its own equals and may be null on either side. imageOptions and
     * every listener count only by being set or not, so a new listener instance alone never makes
     * two models differ.
     */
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

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelClickListener == null) != (that.onModelClickListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if (category != null ? !category.equals(that.category) : that.category != null) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Mirrors equals: category adds its hashCode or 0, and each null-checked field adds 1 or 0.
     * Keep both methods listing the same fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelClickListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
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

    /**
     * Builds a new, empty holder on every call.
     */
    @Override
    protected SchoolHomeItemHolder k() {
        return new SchoolHomeItemHolder();
    }

    @Override
    public SchoolHomeItemModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SchoolHomeItemModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, SchoolHomeItemHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(SchoolHomeItemHolder object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.item_school_home;
    }

    /**
     * Like every setter here, calls i() before writing and returns this for chaining.
     */
    public SchoolHomeItemModel setOnModelBoundListener(j0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelBoundListener) {
        i();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    public SchoolHomeItemModel setCategory(@Nullable SchoolCategoryData category) {
        i();
        this.category = category;
        return this;
    }

    public SchoolHomeItemModel setImageOptions(DisplayImageOptions imageOptions) {
        i();
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * The l0 listener is wrapped in a v0 and stored as the View.OnClickListener that the base
     * class sets on the image. Passing null clears it. onModelClickListener is not touched here.
     */
    public SchoolHomeItemModel setOnModelClickListener(l0<SchoolHomeItemModel, SchoolHomeItemHolder> onModelClickListener) {
        i();
        if (onModelClickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new v0<>(onModelClickListener);
        }
        return this;
    }
}
