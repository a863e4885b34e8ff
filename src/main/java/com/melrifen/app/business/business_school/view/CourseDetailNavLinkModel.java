package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.model.school.CourseDetailPageItem;

import java.util.BitSet;

/**
 * Epoxy model for the previous/next link row on the course detail page. It is backed by
 * CourseDetailNavLinkView and always takes the full grid width.
 */
public class CourseDetailNavLinkModel extends com.airbnb.epoxy.q<CourseDetailNavLinkView> implements v<CourseDetailNavLinkView> {
    // Records which attributes have been assigned
    private final BitSet setFlags = new BitSet(3);
    @Nullable
    private CourseDetailPageItem prevLink = null;
    @Nullable
    private CourseDetailPageItem nextLink = null;
    @Nullable
    private CourseDetailNavLinkView.NavLinkListener listener = null;
    private j0<CourseDetailNavLinkModel, CourseDetailNavLinkView> boundListener;
    private n0<CourseDetailNavLinkModel, CourseDetailNavLinkView> unbindListener;
    private p0<CourseDetailNavLinkModel, CourseDetailNavLinkView> visibilityListener;
    private o0<CourseDetailNavLinkModel, CourseDetailNavLinkView> visibilityStateListener;

    /**
     * After unbinding, the view's listener is cleared so a recycled view cannot call back into
     * this model's listener.
     */
    @Override
    public void e(CourseDetailNavLinkView view) {
        super.e(view);
        if (unbindListener != null) {
            unbindListener.a(this, view);
        }

        view.setListener(null);
    }

    /**
     * prevLink and nextLink are compared by value. The listener and the four callback listeners
     * count only as null or non-null.
     */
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
        if (prevLink != null ? !prevLink.equals(that.prevLink) : that.prevLink != null) {
            return false;
        }
        if (nextLink != null ? !nextLink.equals(that.nextLink) : that.nextLink != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    /**
     * Mirrors equals: the links add their own hashes, and every listener adds only 1 or 0.
     */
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
    public void a(CourseDetailNavLinkView object) {
        super.a(object);
        object.setPrevLink(prevLink);
        object.setListener(listener);
        object.setNextLink(nextLink);
    }

    /**
     * Partial rebind. If the previous model is of another type, the whole view is bound. Otherwise
     * only properties that differ are pushed. The listener is pushed only when it changes between
     * null and set, so replacing one non-null listener with another leaves the view's old one in
     * place.
     */
    @Override
    public void a(CourseDetailNavLinkView object, q previousModel) {
        if (!(previousModel instanceof CourseDetailNavLinkModel)) {
            a(object);
            return;
        }

        CourseDetailNavLinkModel that = (CourseDetailNavLinkModel) previousModel;

        super.a(object);
        if (prevLink != null ? !prevLink.equals(that.prevLink) : that.prevLink != null) {
            object.setPrevLink(prevLink);
        }
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        if (nextLink != null ? !nextLink.equals(that.nextLink) : that.nextLink != null) {
            object.setNextLink(nextLink);
        }
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_course_detail_nav_link;
    }

    @Override
    public CourseDetailNavLinkModel a(long id) {
        super.a(id);
        return this;
    }

    /**
     * Sets bit 0 of setFlags. A null link is a valid value.
     */
    public CourseDetailNavLinkModel setPrevLink(@Nullable CourseDetailPageItem prevLink) {
        setFlags.set(0);
        i();
        this.prevLink = prevLink;
        return this;
    }

    @Override
    public CourseDetailNavLinkModel a(@Nullable CharSequence idString) {
        super.a(idString);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel a(@Nullable CharSequence idString, long suffixLong) {
        super.a(idString, suffixLong);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel a(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.a(idString, args);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
    }

    @Override
    public void a(EpoxyViewHolder holder, CourseDetailNavLinkView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(CourseDetailNavLinkView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        a("The model was changed during the bind call.", position);
    }

    @Override
    public CourseDetailNavLinkModel a(boolean show) {
        super.a(show);
        return this;
    }

    /**
     * Sets bit 1 of setFlags. A null link is a valid value.
     */
    public CourseDetailNavLinkModel setNextLink(@Nullable CourseDetailPageItem nextLink) {
        setFlags.set(1);
        i();
        this.nextLink = nextLink;
        return this;
    }

    @Override
    public CourseDetailNavLinkModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public CourseDetailNavLinkModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    /**
     * Sets bit 2 of setFlags. Clearing it with null also clears the view's listener on the next
     * full bind.
     */
    public CourseDetailNavLinkModel setListener(
            @Nullable CourseDetailNavLinkView.NavLinkListener listener) {
        setFlags.set(2);
        i();
        this.listener = listener;
        return this;
    }

    /**
     * Takes every span, e.g. in a grid of 4 spans it returns 4 whatever the position.
     */
    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
