/*
 * Provides an Epoxy model for one course-detail data file row. It builds on CourseDataFileModel,
 * which supplies the fileInfo and clickListener fields, and adds the chainable setters, identity
 * overloads and bind-lifecycle checks that Epoxy expects of a generated model. Callers set the id,
 * call setInfo and setClickListener, and then call addTo on a controller. Each setter calls
 * onMutation before writing, so Epoxy can catch changes made after the model was added. The
 * pre-bind and post-bind hooks then check that the state captured by equals/hashCode is still the
 * same, with fileInfo compared by value and every listener compared only by whether it is set.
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
import com.melrifen.app.model.school.FileListsInfo;

public class CourseDetailDataModel extends CourseDataFileModel implements GeneratedModel<CourseDataFileModel.FileViewHolder> {
    /**
     * Optional lifecycle callbacks. Each is invoked only when non-null, and equals/hashCode look
     * only at whether each one is set.
     */
    private OnModelBoundListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> boundListener;
    private OnModelUnboundListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> unbindListener;
    private OnModelVisibilityChangedListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> visibilityListener;
    private OnModelVisibilityStateChangedListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> visibilityStateListener;

    @Override
    public void unbind(CourseDataFileModel.FileViewHolder holder) {
        // The superclass unbind runs before the unbind listener, so the listener sees the holder
        // after the model's own cleanup.
        super.unbind(holder);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, holder);
        }
    }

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
        // Listeners are compared only by null-ness. Two models that differ only in which listener
        // instance they hold compare equal, so a rebuilt model with a fresh listener object does
        // not count as changed.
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
        // fileInfo is the only field compared by value. A null on one side and a value on the
        // other means the models are unequal.
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each listener adds 1 when set and 0 when null, fileInfo adds its own
        // hash, and each step first multiplies by 31. With super hash h and only fileInfo set to
        // hash f, the result is h*31^6 + f*31.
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
    protected CourseDataFileModel.FileViewHolder createNewHolder(android.view.ViewParent parent) {
        // Returns a new holder on every call, so no holder is shared between views.
        return new CourseDataFileModel.FileViewHolder();
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only narrow the return type so calls can
     * be chained on this class.
     */
    @Override
    public CourseDetailDataModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CourseDetailDataModel id(@Nullable CharSequence idString) {
        super.id(idString);
        return this;
    }

    @Override
    public CourseDetailDataModel id(@Nullable CharSequence idString, long suffixLong) {
        super.id(idString, suffixLong);
        return this;
    }

    @Override
    public CourseDetailDataModel id(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.id(idString, args);
        return this;
    }

    @Override
    public CourseDetailDataModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CourseDetailDataModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CourseDetailDataModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // super.addTo adds the model to the controller. addWithDebugValidation then records its
        // state, which the bind hooks below check against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CourseDataFileModel.FileViewHolder object, int position) {
        // Runs before binding and fails if setInfo, setClickListener or another mutation changed
        // the model after it was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(CourseDataFileModel.FileViewHolder object, int position) {
        // The bound listener runs before the second check, so a listener that changes this model
        // during bind is also reported.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public CourseDetailDataModel setInfo(@Nullable FileListsInfo fileInfo) {
        // onMutation is called before the field changes, so the write is checked against the
        // model's added state.
        this.onMutation();
        this.fileInfo = fileInfo;
        return this;
    }

    /**
     * Passing null clears the click listener. Any other listener is stored inside a new WrappedEpoxyModelClickListener, so
     * clickListener never holds the caller's object itself.
     */
    public CourseDetailDataModel setClickListener(OnModelClickListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> listener) {
        onMutation();
        if (listener == null) {
            clickListener = null;
        } else {
            clickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout used unless layout(...) supplies another one.
        return R.layout.layout_course_detail_data_item;
    }
}
