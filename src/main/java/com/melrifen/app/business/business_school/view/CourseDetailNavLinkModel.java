/*
 * Binds the previous and next course-page links and a navigation listener onto a
 * CourseDetailNavLinkView, in an Epoxy model that always spans the full row. Values arrive through
 * chainable setters, and each setter marks a bit in setFlags, calls onMutation and then stores the
 * value. addTo registers the model with debug validation. On bind, every value is pushed into the
 * view, unless the previous model for that view is also of this type, in which case only the
 * changed values are pushed. unbind clears the view's listener. Links are compared by value and
 * listeners by null-ness, in equals, hashCode and the partial bind alike.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.school.CourseDetailPageItem;

import java.util.BitSet;

public class CourseDetailNavLinkModel extends com.airbnb.epoxy.EpoxyModel<CourseDetailNavLinkView> implements GeneratedModel<CourseDetailNavLinkView> {
    // Records which attributes have been assigned
    private final BitSet setFlags = new BitSet(3);
    @Nullable
    private CourseDetailPageItem prevLink = null;
    @Nullable
    private CourseDetailPageItem nextLink = null;
    @Nullable
    private CourseDetailNavLinkView.NavLinkListener listener = null;
    private OnModelBoundListener<CourseDetailNavLinkModel, CourseDetailNavLinkView> boundListener;
    private OnModelUnboundListener<CourseDetailNavLinkModel, CourseDetailNavLinkView> unbindListener;
    private OnModelVisibilityChangedListener<CourseDetailNavLinkModel, CourseDetailNavLinkView> visibilityListener;
    private OnModelVisibilityStateChangedListener<CourseDetailNavLinkModel, CourseDetailNavLinkView> visibilityStateListener;

    @Override
    public void unbind(CourseDetailNavLinkView view) {
        super.unbind(view);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, view);
        }

        // Clearing the view's listener after the unbind callback leaves a recycled view holding no
        // listener from this model until the next bind sets one.
        view.setListener(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CourseDetailNavLinkModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CourseDetailNavLinkModel that = (CourseDetailNavLinkModel) o;
        // Listener fields count only by null-ness, so swapping one listener object for another
        // leaves the models equal.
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
        // prevLink and nextLink are the only fields compared by value, with null equal only to
        // null.
        if (prevLink != null ? !prevLink.equals(that.prevLink) : that.prevLink != null) {
            return false;
        }
        if (nextLink != null ? !nextLink.equals(that.nextLink) : that.nextLink != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (prevLink != null ? prevLink.hashCode() : 0);
        result = 31 * result + (nextLink != null ? nextLink.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Nullable
    public CourseDetailPageItem getNextLink() {
        return nextLink;
    }

    @Nullable
    public CourseDetailPageItem getPrevLink() {
        return prevLink;
    }

    @Override
    public String toString() {
        return "CourseDetailNavLinkViewModel_{prevLink_CourseDetailPageItem=" + prevLink + ", nextLink_CourseDetailPageItem="
                + nextLink + ", listener_Listener=" + listener + "}" + super.toString();
    }

    @Override
    public void bind(CourseDetailNavLinkView object) {
        super.bind(object);
        // Full bind: every current value is handed to the view, including null ones.
        object.setPrevLink(prevLink);
        object.setListener(listener);
        object.setNextLink(nextLink);
    }

    @Override
    public void bind(CourseDetailNavLinkView object, EpoxyModel<?> previousModel) {
        // Without a previous model of this type, the view's state is unknown, so the full bind is
        // used.
        if (!(previousModel instanceof CourseDetailNavLinkModel)) {
            bind(object);
            return;
        }

        CourseDetailNavLinkModel that = (CourseDetailNavLinkModel) previousModel;

        super.bind(object);
        // Each link is set only when it differs by equals from the previous model's. For example,
        // the same prevLink with a new nextLink calls only setNextLink.
        if (prevLink != null ? !prevLink.equals(that.prevLink) : that.prevLink != null) {
            object.setPrevLink(prevLink);
        }
        // The listener is re-set only when it changes between null and non-null. A different
        // non-null listener is not pushed, which matches how equals treats listeners.
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        if (nextLink != null ? !nextLink.equals(that.nextLink) : that.nextLink != null) {
            object.setNextLink(nextLink);
        }
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_course_detail_nav_link;
    }

    @Override
    public CourseDetailNavLinkModel id(long id) {
        super.id(id);
        return this;
    }

    public CourseDetailNavLinkModel setPrevLink(@Nullable CourseDetailPageItem prevLink) {
        // The flag bit is set and onMutation is called before the field is written.
        setFlags.set(0);
        onMutation();
        this.prevLink = prevLink;
        return this;
    }

    @Override
    public CourseDetailNavLinkModel id(@Nullable CharSequence idString) {
        super.id(idString);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel id(@Nullable CharSequence idString, long suffixLong) {
        super.id(idString, suffixLong);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel id(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.id(idString, args);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController modelCollector) {
        // super.addTo adds the model to the collector. addWithDebugValidation records its state
        // for the checks in handlePreBind and handlePostBind.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CourseDetailNavLinkView object, int position) {
        // Fails if a setter changed the model after it was added to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(CourseDetailNavLinkView object, int position) {
        // The bound listener runs before the check, so a mutation made by the listener during bind
        // is reported too.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public CourseDetailNavLinkModel show(boolean show) {
        super.show(show);
        return this;
    }

    public CourseDetailNavLinkModel setNextLink(@Nullable CourseDetailPageItem nextLink) {
        setFlags.set(1);
        onMutation();
        this.nextLink = nextLink;
        return this;
    }

    @Override
    public CourseDetailNavLinkModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public CourseDetailNavLinkModel setListener(
            @Nullable CourseDetailNavLinkView.NavLinkListener listener) {
        setFlags.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes every span, for example 2 of 2 in a two-column grid, so no other item is placed
        // beside the navigation row.
        return totalSpanCount;
    }
}
