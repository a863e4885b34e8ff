package com.melrifen.app.business.business_school.view;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;

/**
 * Adds chaining setters, listener fields, equality and hashing on top of SchoolHomeEmptyModel. The
 * value fields it writes live in that parent.
 */
public class SchoolHomeEmptyModel2 extends SchoolHomeEmptyModel implements v<View> {
    private j0<SchoolHomeEmptyModel2, View> boundListener;
    private n0<SchoolHomeEmptyModel2, View> clickListener;
    private p0<SchoolHomeEmptyModel2, View> visibilityChangedListener;
    private o0<SchoolHomeEmptyModel2, View> visibilityStateChangedListener;

    /**
     * Runs the parent's e first, then clickListener, and only when one has been set.
     */
    @Override
    public void e(View object) {
        super.e(object);
        if (clickListener != null) {
            clickListener.a(this, object);
        }
    }

    /**
     * Each setter here calls i() before writing its field and returns this so calls can chain.
     */
    public SchoolHomeEmptyModel2 setPaddingTop(int paddingTop) {
        i();
        this.paddingTop = paddingTop;
        return this;
    }

    public SchoolHomeEmptyModel2 setTextRes(@StringRes int textRes) {
        i();
        this.textRes = textRes;
        return this;
    }

    /**
     * Listeners count only by whether they are set, so swapping one listener instance for another
     * leaves two models equal. The resource ids, the full-height flag and paddingTop must match
     * exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SchoolHomeEmptyModel2)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SchoolHomeEmptyModel2 that = (SchoolHomeEmptyModel2) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (backgroundColorRes != that.backgroundColorRes) {
            return false;
        }
        if (iconRes != that.iconRes) {
            return false;
        }
        if (textRes != that.textRes) {
            return false;
        }
        if (matchParentHeight != that.matchParentHeight) {
            return false;
        }
        return paddingTop == that.paddingTop;
    }

    /**
     * Mirrors equals field by field: each listener adds 1 or 0, ints add their value and the flag
     * adds 1 or 0. A field added to only one of the two methods lets equal models hash
     * differently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + backgroundColorRes;
        result = 31 * result + iconRes;
        result = 31 * result + textRes;
        result = 31 * result + (matchParentHeight ? 1 : 0);
        result = 31 * result + paddingTop;
        return result;
    }

    @Override
    public String toString() {
        return "SchoolHomeEmptyModel_{" +
                "background=" + backgroundColorRes +
                ", icon=" + iconRes +
                ", text=" + textRes +
                ", fullHeight=" + matchParentHeight +
                ", paddingTop=" + paddingTop +
                "}" + super.toString();
    }

    @Override
    public SchoolHomeEmptyModel2 a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    /**
     * Expects a color resource id, not a color value.
     */
    public SchoolHomeEmptyModel2 setBackgroundRes(@ColorRes int backgroundRes) {
        i();
        this.backgroundColorRes = backgroundRes;
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    public SchoolHomeEmptyModel2 setFullHeight(boolean fullHeight) {
        i();
        this.matchParentHeight = fullHeight;
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, View object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(View view, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        a("The model was changed during the bind call.", position);
    }
}
