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
import com.melrifen.app.model.school.FileListsInfo;

/**
 * Epoxy model for one course-detail data item. It reuses the holder and fields of
 * CourseDataFileModel and renders layout_course_detail_data_item.
 */
public class CourseDetailDataModel extends CourseDataFileModel implements v<CourseDataFileModel.Holder> {
    private j0<CourseDetailDataModel, CourseDataFileModel.Holder> boundListener;
    private n0<CourseDetailDataModel, CourseDataFileModel.Holder> unbindListener;
    private p0<CourseDetailDataModel, CourseDataFileModel.Holder> visibilityListener;
    private o0<CourseDetailDataModel, CourseDataFileModel.Holder> visibilityStateListener;

    /**
     * The parent's unbind runs first, then unbindListener if one is set.
     */
    @Override
    public void e(CourseDataFileModel.Holder holder) {
        super.e(holder);
        if (unbindListener != null) {
            unbindListener.a(this, holder);
        }
    }

    /**
     * fileInfo is compared by value. The four callback listeners and clickListener count only as
     * set or unset, so two models with different non-null click listeners are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CourseDetailDataModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CourseDetailDataModel that = (CourseDetailDataModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Must stay in step with equals: each listener adds only 1 or 0, while fileInfo adds its own
     * hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (fileInfo != null ? fileInfo.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Nullable
    public FileListsInfo getInfo() {return fileInfo;}

    @Override
    public String toString() {
        return "CourseDetailDataItemModel_{info=" + fileInfo + ", clickListener=" + clickListener + "}" + super.toString();
    }

    @Override
    protected CourseDataFileModel.Holder k() {
        return new CourseDataFileModel.Holder();
    }

    @Override
    public CourseDetailDataModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public CourseDetailDataModel a(@Nullable CharSequence idString) {
        super.a(idString);
        return this;
    }

    @Override
    public CourseDetailDataModel a(@Nullable CharSequence idString, long suffixLong) {
        super.a(idString, suffixLong);
        return this;
    }

    @Override
    public CourseDetailDataModel a(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.a(idString, args);
        return this;
    }

    @Override
    public CourseDetailDataModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public CourseDetailDataModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public CourseDetailDataModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, CourseDataFileModel.Holder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * When boundListener is set, it receives this model, the holder and the adapter position.
     */
    @Override
    public void a(CourseDataFileModel.Holder object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public CourseDetailDataModel setInfo(@Nullable FileListsInfo fileInfo) {
        this.i();
        this.fileInfo = fileInfo;
        return this;
    }

    /**
     * Passing null clears the click listener. Any other listener is stored inside a new v0, so
     * clickListener never holds the caller's object itself.
     */
    public CourseDetailDataModel setClickListener(l0<CourseDetailDataModel, CourseDataFileModel.Holder> listener) {
        i();
        if (listener == null) {
            clickListener = null;
        } else {
            clickListener = new v0<>(listener);
        }
        return this;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_course_detail_data_item;
    }
}
