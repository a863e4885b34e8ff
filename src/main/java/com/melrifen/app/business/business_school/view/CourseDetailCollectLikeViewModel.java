package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ae;
import com.airbnb.epoxy.ai;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * Holds the collected, liked and listener state and pushes it onto a CourseDetailCollectLikeView.
 * The listener takes part in equality only through whether it is null.
 */
public class CourseDetailCollectLikeViewModel extends q implements v<CourseDetailCollectLikeView> {

    private ae<CourseDetailCollectLikeViewModel, CourseDetailCollectLikeView> onModelBoundListener_epoxyGeneratedModel;
    private ai<CourseDetailCollectLikeViewModel, CourseDetailCollectLikeView> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * One bit per setter: bit 0 is collected, bit 1 is liked, bit 2 is listener.
     */
    private final BitSet assignedFields = new BitSet(3);

    private boolean collected = false;

    private boolean liked = false;

    @Nullable
    private CourseDetailCollectLikeView.Listener listener = null;

    public CourseDetailCollectLikeViewModel() {
    }

    @Override
    public void a(Object o) {
        // The object passed in must be a CourseDetailCollectLikeView, otherwise the cast throws.
        unbindView((CourseDetailCollectLikeView) o);
    }

    @Override
    public void a(Object o, q previousModel) {
        bindWithPrevious((CourseDetailCollectLikeView) o, previousModel);
    }

    @Override
    public q b(@LayoutRes int layoutRes) {
        return layout(layoutRes);
    }

    @Override
    public q b(long id) {
        return id(id);
    }

    @Override
    public q b(long id1, long id2) {
        return idPair(id1, id2);
    }

    @Override
    public q b(@Nullable q.a interceptor) {
        return interceptor(interceptor);
    }

    @Override
    public q b(@Nullable CharSequence idText) {
        return idText(idText);
    }

    @Override
    public q b(@Nullable CharSequence idText, long id) {
        return idTextAndLong(idText, id);
    }

    @Override
    public q b(@Nullable CharSequence id1, @Nullable CharSequence[] idOthers) {
        return idTexts(id1, idOthers);
    }

    @Override
    public q b(boolean hide) {
        return hide(hide);
    }

    @Override
    public void b(Object o) {
        bindView((CourseDetailCollectLikeView) o);
    }

    @Override
    public q e() {
        return reset();
    }

    @Override
    public void a(com.airbnb.epoxy.l controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    @LayoutRes
    protected int c() {
        // The root of this layout has to be a CourseDetailCollectLikeView because of the casts
        // above.
        return R.layout.view_course_detail_collect_like;
    }

    @Override
    public void a(u errors, CourseDetailCollectLikeView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * A full bind applies all three values, whatever the view showed before.
     */
    public void bindView(CourseDetailCollectLikeView view) {
        super.b(view);


        view.setCollected(collected);
        view.setLiked(liked);
        view.setListener(listener);
    }

    /**
     * If the previous model is another type, this falls back to a full bind. Otherwise only the
     * fields that differ are applied.
     */
    public void bindWithPrevious(CourseDetailCollectLikeView view, q previousModel) {
        if (!(previousModel instanceof CourseDetailCollectLikeViewModel)) {
            bindView(view);
            return;
        }
        CourseDetailCollectLikeViewModel that = (CourseDetailCollectLikeViewModel) previousModel;

        super.b(view);

        if (collected != that.collected) {
            view.setCollected(collected);
        }
        if (liked != that.liked) {
            view.setLiked(liked);
        }
        // The listener is reapplied only when it switches between null and non-null. Replacing one
        // non-null listener with another leaves the earlier listener on the view.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
    }

    @Override
    public void a(CourseDetailCollectLikeView view, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public void unbindView(CourseDetailCollectLikeView view) {
        super.a(view);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.a(this, view);
        }
        // Clearing the listener stops a reused view from calling back into this model.
        view.setListener((CourseDetailCollectLikeView.Listener) null);
    }

    public CourseDetailCollectLikeViewModel setCollected(boolean collected) {
        // Bit 0 of assignedFields records that collected was set.
        this.assignedFields.set(0);
        j();
        this.collected = collected;
        return this;
    }

    public boolean getCollected() {
        return this.collected;
    }

    public CourseDetailCollectLikeViewModel setLiked(boolean liked) {
        // Bit 1 records that liked was set.
        this.assignedFields.set(1);
        j();
        this.liked = liked;
        return this;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public CourseDetailCollectLikeViewModel setListener(@Nullable CourseDetailCollectLikeView.Listener listener) {
        // Bit 2 records that the listener was set.
        this.assignedFields.set(2);
        j();
        this.listener = listener;
        return this;
    }

    public CourseDetailCollectLikeViewModel id(long id) {
        super.b(id);
        return this;
    }

    public CourseDetailCollectLikeViewModel idPair(long id1, long id2) {
        super.b(id1, id2);
        return this;
    }

    public CourseDetailCollectLikeViewModel idText(@Nullable CharSequence idText) {
        super.b(idText);
        return this;
    }

    public CourseDetailCollectLikeViewModel idTexts(@Nullable CharSequence id1, @Nullable CharSequence... idOthers) {
        super.b(id1, idOthers);
        return this;
    }

    public CourseDetailCollectLikeViewModel idTextAndLong(@Nullable CharSequence idText, long id) {
        super.b(idText, id);
        return this;
    }

    public CourseDetailCollectLikeViewModel layout(@LayoutRes int layoutRes) {
        super.b(layoutRes);
        return this;
    }

    public CourseDetailCollectLikeViewModel interceptor(@Nullable q.a interceptor) {
        super.b(interceptor);
        return this;
    }

    public CourseDetailCollectLikeViewModel hide(boolean hide) {
        super.b(hide);
        return this;
    }

    public CourseDetailCollectLikeViewModel reset() {
        super.e();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two models that differ only in which non-null listener they hold compare equal. This
        // matches bindWithPrevious.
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
        int result = super.hashCode();
        // This mirrors equals: the listeners count as 1 or 0, and the flags count as 1 or 0.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (collected ? 1 : 0);
        result = 31 * result + (liked ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CourseDetailCollectLikeViewModel_{" +
                "collected_Boolean=" + collected +
                ", liked_Boolean=" + liked +
                ", listener_Listener=" + listener +
                "}" + super.toString();
    }

    @Override
    public int a(int width, int height, int position) {
        return width;
    }
}
