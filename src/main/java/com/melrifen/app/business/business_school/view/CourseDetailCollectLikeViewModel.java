/*
 * An Epoxy model for one row that shows a collected flag, a liked flag and a listener on a
 * CourseDetailCollectLikeView. Each setter records its value after calling onMutation. On bind,
 * bindView pushes all three values onto the view, while bindWithPrevious pushes only the values
 * that differ from the model last bound there. equals and hashCode cover the same state, so the
 * adapter's diff decides when a rebind is needed, and the checks around binding fail if that state
 * changes once the model sits in a controller. Unbinding clears the view's listener.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class CourseDetailCollectLikeViewModel extends EpoxyModel implements GeneratedModel<CourseDetailCollectLikeView> {

    private OnModelBoundListener<CourseDetailCollectLikeViewModel, CourseDetailCollectLikeView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<CourseDetailCollectLikeViewModel, CourseDetailCollectLikeView> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * Marks which properties have been given a value: bit 0 for collected, bit 1 for liked, bit 2
     * for the listener.
     */
    private final BitSet assignedFields = new BitSet(3);

    private boolean collected = false;

    private boolean liked = false;

    /**
     * Compared only by whether it is null, in bindWithPrevious, equals and hashCode, so replacing
     * one non-null listener with another does not count as a change.
     */
    @Nullable
    private CourseDetailCollectLikeView.CollectLikeListener listener = null;

    public CourseDetailCollectLikeViewModel() {
    }

    @Override
    public void unbind(Object o) {
        unbindView((CourseDetailCollectLikeView) o);
    }

    /**
     * Epoxy uses this form when the view was last bound to a model with the same id, so only the
     * changed values need to be applied.
     */
    @Override
    public void bind(Object o, EpoxyModel previousModel) {
        bindWithPrevious((CourseDetailCollectLikeView) o, previousModel);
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
        return hide(hide);
    }

    @Override
    public void bind(Object o) {
        bindView((CourseDetailCollectLikeView) o);
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        // Records the model's hash at add time; handlePreBind and handlePostBind later compare
        // against it.
        addWithDebugValidation(controller);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_course_detail_collect_like;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder errors, CourseDetailCollectLikeView object, int position) {
        // Fails if a setter ran after the model was added, because hashCode then no longer matches
        // the value taken in addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void bindView(CourseDetailCollectLikeView view) {
        super.bind(view);


        // All three values are written every time because a recycled view may still hold an
        // earlier model's state.
        view.setCollected(collected);
        view.setLiked(liked);
        view.setListener(listener);
    }

    public void bindWithPrevious(CourseDetailCollectLikeView view, EpoxyModel previousModel) {
        // A null previous model, or one of another class, gives nothing to compare against, so the
        // full bind runs.
        if (!(previousModel instanceof CourseDetailCollectLikeViewModel)) {
            bindView(view);
            return;
        }
        CourseDetailCollectLikeViewModel that = (CourseDetailCollectLikeViewModel) previousModel;

        super.bind(view);

        // Example: previous collected=false, liked=true and this collected=true, liked=true leads
        // to one setCollected(true) call and no setLiked call.
        if (collected != that.collected) {
            view.setCollected(collected);
        }
        if (liked != that.liked) {
            view.setLiked(liked);
        }
        // Mirrors equals: the listener is passed on only when one model has a listener and the
        // other has none.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
    }

    @Override
    public void handlePostBind(CourseDetailCollectLikeView view, int position) {
        // The bound listener runs before the check, so any model change it makes is caught.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void unbindView(CourseDetailCollectLikeView view) {
        super.unbind(view);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
        // Clearing the listener keeps a recycled view from calling back through this model after
        // it leaves the screen.
        view.setListener((CourseDetailCollectLikeView.CollectLikeListener) null);
    }

    public CourseDetailCollectLikeViewModel setCollected(boolean collected) {
        this.assignedFields.set(0);
        // onMutation runs before the write so that Epoxy can reject a change to a model already
        // added to a controller.
        onMutation();
        this.collected = collected;
        return this;
    }

    public boolean getCollected() {
        return this.collected;
    }

    public CourseDetailCollectLikeViewModel setLiked(boolean liked) {
        this.assignedFields.set(1);
        onMutation();
        this.liked = liked;
        return this;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public CourseDetailCollectLikeViewModel setListener(@Nullable CourseDetailCollectLikeView.CollectLikeListener listener) {
        this.assignedFields.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    public CourseDetailCollectLikeViewModel id(long id) {
        super.id(id);
        return this;
    }

    public CourseDetailCollectLikeViewModel idPair(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    public CourseDetailCollectLikeViewModel idText(@Nullable CharSequence idText) {
        super.id(idText);
        return this;
    }

    public CourseDetailCollectLikeViewModel idTexts(@Nullable CharSequence id1, @Nullable CharSequence... idOthers) {
        super.id(id1, idOthers);
        return this;
    }

    public CourseDetailCollectLikeViewModel idTextAndLong(@Nullable CharSequence idText, long id) {
        super.id(idText, id);
        return this;
    }

    public CourseDetailCollectLikeViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public CourseDetailCollectLikeViewModel interceptor(@Nullable EpoxyModel.SpanSizeOverrideCallback interceptor) {
        super.spanSizeOverride(interceptor);
        return this;
    }

    public CourseDetailCollectLikeViewModel hide(boolean hide) {
        super.show(hide);
        return this;
    }

    public CourseDetailCollectLikeViewModel reset() {
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The bound listener, the unbound listener and the click listener count only by presence;
        // collected and liked count by value.
        if (o == this) return true;
        if (!(o instanceof CourseDetailCollectLikeViewModel)) return false;
        if (!super.equals(o)) return false;

        CourseDetailCollectLikeViewModel that = (CourseDetailCollectLikeViewModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if (collected != that.collected) {
            return false;
        }
        if (liked != that.liked) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: with no bound or unbound listener, collected=true, liked=false and a listener
        // set, the terms after super are 0, 0, 1, 0, 1, so result = (h*31*31 + 1)*31*31 + 1, where
        // h is super.hashCode().
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (collected ? 1 : 0);
        result = 31 * result + (liked ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The listener is printed through its own toString.
        return "CourseDetailCollectLikeViewModel_{" +
                "collected_Boolean=" + collected +
                ", liked_Boolean=" + liked +
                ", listener_Listener=" + listener +
                "}" + super.toString();
    }

    @Override
    public int getSpanSize(int width, int height, int position) {
        // Epoxy passes the total span count as the first argument, so returning it makes this item
        // fill a whole grid row.
        return width;
    }
}
