/*
 * An Epoxy model for one file row built on CourseDetailDataItemBaseModel. It supplies the layout
 * and holder, and its setters call onMutation before storing the file info or click listener in
 * the base class fields. Epoxy binds through the base bindHolder, with handlePreBind and
 * handlePostBind around it, and these check that hashCode still matches the value recorded in
 * addTo. equals and hashCode compare file info through FileListsInfo.equals and listeners by
 * presence, which drives both the adapter's diff and that check. The id, layout, interceptor, hide
 * and reset overloads only narrow the return type so that calls can be chained.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.model.school.FileListsInfo;

public class CourseDetailDataItemModel extends CourseDetailDataItemBaseModel implements GeneratedModel<CourseDetailDataItemBaseModel.Holder> {

    private OnModelBoundListener<CourseDetailDataItemModel, CourseDetailDataItemBaseModel.Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<CourseDetailDataItemModel, CourseDetailDataItemBaseModel.Holder> onModelUnboundListener_epoxyGeneratedModel;

    public CourseDetailDataItemModel() {
    }

    @Override
    public void unbind(Object holder) {
        unbindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    @Override
    public EpoxyModel id(long id1, long id2) {
        return idPair(id1, id2);
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback interceptor) {
        return interceptor(interceptor);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence idText) {
        return idText(idText);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence idText, long id) {
        return idTextAndLong(idText, id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id1, @Nullable CharSequence[] idOthers) {
        return idTexts(id1, idOthers);
    }

    @Override
    public EpoxyModel show(boolean hide) {
        // show(x) becomes hide(!x), which calls super.show(x), so hide(true) ends in
        // super.show(false).
        return hide(!hide);
    }

    @Override
    public void unbind(com.airbnb.epoxy.EpoxyHolder holder) {
        unbindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    @Override
    protected com.airbnb.epoxy.EpoxyHolder createNewHolder(android.view.ViewParent parent) {
        // Epoxy fills the holder's TextView by calling its bindView with the inflated item view.
        return createHolder();
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        // Records the hash that the pre-bind and post-bind checks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_course_detail_data_item;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder errors, CourseDetailDataItemBaseModel.Holder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(CourseDetailDataItemBaseModel.Holder holder, int position) {
        // The bound listener runs before the check, so any model change it makes fails the check.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbindHolder(CourseDetailDataItemBaseModel.Holder holder) {
        // The base call clears the click listener before the unbound listener is told.
        super.unbindHolder(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    public CourseDetailDataItemModel setFileInfo(@Nullable FileListsInfo fileInfo) {
        // onMutation lets Epoxy reject changes after the model is added; a replaced fileInfo also
        // changes hashCode.
        onMutation();
        this.fileInfo = fileInfo;
        return this;
    }

    @Nullable
    public FileListsInfo getFileInfo() {
        return this.fileInfo;
    }

    public CourseDetailDataItemModel setClickListener(OnModelClickListener<CourseDetailDataItemModel, CourseDetailDataItemBaseModel.Holder> clickListener) {
        onMutation();
        // A null callback clears the listener rather than being wrapped.
        if (clickListener == null) {
            this.clickListener = null;
        } else {
            // The wrapper turns a view click into a call that carries this model, its holder, the
            // clicked view and the adapter position, all looked up when the click happens.
            this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        }
        return this;
    }

    public CourseDetailDataItemModel id(long id) {
        super.id(id);
        return this;
    }

    public CourseDetailDataItemModel idPair(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    public CourseDetailDataItemModel idText(@Nullable CharSequence idText) {
        super.id(idText);
        return this;
    }

    public CourseDetailDataItemModel idTexts(@Nullable CharSequence id1, @Nullable CharSequence... idOthers) {
        super.id(id1, idOthers);
        return this;
    }

    public CourseDetailDataItemModel idTextAndLong(@Nullable CharSequence idText, long id) {
        super.id(idText, id);
        return this;
    }

    public CourseDetailDataItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public CourseDetailDataItemModel interceptor(@Nullable EpoxyModel.SpanSizeOverrideCallback interceptor) {
        super.spanSizeOverride(interceptor);
        return this;
    }

    public CourseDetailDataItemModel hide(boolean hide) {
        super.show(!hide);
        return this;
    }

    public CourseDetailDataItemModel reset() {
        super.reset();
        return this;
    }

    protected CourseDetailDataItemBaseModel.Holder createHolder() {
        // A new holder for each created view; its title stays unset until bindView runs.
        return new CourseDetailDataItemBaseModel.Holder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CourseDetailDataItemModel)) return false;
        if (!super.equals(o)) return false;

        CourseDetailDataItemModel that = (CourseDetailDataItemModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        // A new FileListsInfo counts as unchanged when FileListsInfo.equals says so, while the
        // click listener counts only by presence, so swapping one callback for another does not
        // trigger a rebind.
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        // Relies on FileListsInfo.hashCode agreeing with FileListsInfo.equals for the diff and the
        // hash check to behave consistently.
        result = 31 * result + (fileInfo != null ? fileInfo.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The file info and listener are printed through their own toString.
        return "CourseDetailDataItemModel_{" +
                "info=" + fileInfo +
                ", clickListener=" + clickListener +
                "}" + super.toString();
    }
}
