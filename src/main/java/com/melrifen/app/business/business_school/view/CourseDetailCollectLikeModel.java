/*
 * Epoxy model for the collect and like row. It holds collected, liked and a listener, pushes them
 * onto a CourseDetailCollectLikeView in bind, and clears the view's listener in unbind. The
 * chained setters call onMutation before changing a field, so Epoxy's checks in handlePreBind and
 * handlePostBind can catch changes made after the model was added. equals and hashCode compare the
 * flags by value but the listeners only by null-ness. The diffing bind overload follows the same
 * rule and touches only the view properties that differ.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class CourseDetailCollectLikeModel extends EpoxyModel<CourseDetailCollectLikeView>
        implements GeneratedModel<CourseDetailCollectLikeView> {

    /**
     * For these four listeners, only their presence enters equals and hashCode, not which instance
     * is held.
     */
    private OnModelBoundListener<CourseDetailCollectLikeModel, CourseDetailCollectLikeView> onModelBoundListener;
    private OnModelUnboundListener<CourseDetailCollectLikeModel, CourseDetailCollectLikeView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<CourseDetailCollectLikeModel, CourseDetailCollectLikeView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<CourseDetailCollectLikeModel, CourseDetailCollectLikeView> visibilityStateChangedListener;

    // 记录已赋值的属性：0-collected 1-liked 2-listener
    private final BitSet assignedAttributes = new BitSet(3);

    private boolean collected = false;

    private boolean liked = false;

    @Nullable
    private CourseDetailCollectLikeView.CollectLikeListener listener = null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Inflates the layout whose root must be a CourseDetailCollectLikeView, since bind casts
        // nothing and calls its setters directly.
        return R.layout.view_course_detail_collect_like;

    }

    /**
     * Full bind: writes both flags and the listener, used for a fresh view or when the previous
     * model was of another type.
     */
    @Override
    public void bind(CourseDetailCollectLikeView view) {
        super.bind(view);
        view.setCollected(collected);
        view.setLiked(liked);
        view.setListener(listener);
    }

    /**
     * Fires the unbound callback first, then detaches the click listener so a recycled view cannot
     * call back into this model's listener.
     */
    @Override
    public void unbind(CourseDetailCollectLikeView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        view.setListener(null);
    }

    /**
     * Sets bit 1 and calls onMutation before writing the field, so a change after adding is
     * reported.
     */
    public CourseDetailCollectLikeModel liked(boolean liked) {
        assignedAttributes.set(1);
        onMutation();
        this.liked = liked;
        return this;
    }

    /**
     * Two models with different but non-null listeners are equal here, because each listener pair
     * only has to agree on being null or non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CourseDetailCollectLikeModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CourseDetailCollectLikeModel that = (CourseDetailCollectLikeModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (collected != that.collected) {
            return false;
        }
        if (liked != that.liked) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Mixes the same properties as equals, with listeners as 0 or 1, so equal models always
        // get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (collected ? 1 : 0);
        result = 31 * result + (liked ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public String toString() {
        return "CourseDetailCollectLikeViewModel_{collected_Boolean=" + collected + ", liked_Boolean=" + liked
                + ", listener_Listener=" + listener + "}" + super.toString();
    }

    /**
     * Sets bit 0 and calls onMutation before writing the field, just as liked() does.
     */
    public CourseDetailCollectLikeModel collected(boolean collected) {
        assignedAttributes.set(0);
        onMutation();
        this.collected = collected;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds the debug-time check that the model is not changed after being added to the
        // controller.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CourseDetailCollectLikeView view, int position) {
        // Runs before each bind and throws if the model changed since it was added at this
        // position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Diffing bind. Example: the previous model had collected=true and liked=false, and this one
     * has collected=true and liked=true, so only setLiked(true) runs.
     */
    @Override
    public void bind(CourseDetailCollectLikeView view, EpoxyModel<?> previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof CourseDetailCollectLikeModel)) {
            bind(view);
            return;
        }
        CourseDetailCollectLikeModel that = (CourseDetailCollectLikeModel) previouslyBoundModel;
        super.bind(view);
        if (collected != that.collected) {
            view.setCollected(collected);
        }
        if (liked != that.liked) {
            view.setLiked(liked);
        }
        // Only a change between null and non-null listener reaches the view in this path.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
    }

    @Override
    public void handlePostBind(CourseDetailCollectLikeView view, int position) {
        // Notifies the bound listener with the adapter position, then checks that the bind itself
        // did not mutate the model.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Sets bit 2. A null argument is allowed, and it makes the view ignore clicks.
     */
    public CourseDetailCollectLikeModel listener(@Nullable CourseDetailCollectLikeView.CollectLikeListener listener) {
        assignedAttributes.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * The id, layout, spanSizeOverride and show overrides only delegate to the superclass and
     * narrow the return type for chaining.
     */
    @Override
    public CourseDetailCollectLikeModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public CourseDetailCollectLikeModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the total span count makes the row take the full width in a grid layout.
        return totalSpanCount;
    }
}
