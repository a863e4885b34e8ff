/*
 * An Epoxy model for the school home empty state. On top of SchoolHomeEmptyModel it adds chainable
 * setters for padding, text, background and full height, and writes the inherited fields directly.
 * addTo records the model's hashCode, and the pre-bind and post-bind hooks check that it has not
 * changed, so every setter must run before the model is added to a controller. equals and hashCode
 * drive Epoxy's diffing: resource ids and flags count by value, while the four lifecycle listeners
 * count only by whether they are set.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;

public class SchoolHomeEmptyModel2 extends SchoolHomeEmptyModel implements GeneratedModel<View> {
    /**
     * Lifecycle callbacks; equals and hashCode look only at whether each one is null, never at
     * which instance it is.
     */
    private OnModelBoundListener<SchoolHomeEmptyModel2, View> boundListener;
    private OnModelUnboundListener<SchoolHomeEmptyModel2, View> unboundListener;
    private OnModelVisibilityChangedListener<SchoolHomeEmptyModel2, View> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SchoolHomeEmptyModel2, View> visibilityStateChangedListener;

    /**
     * Runs the parent's unbind first, then unboundListener, and only when one has been set.
     */
    @Override
    public void unbind(View object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * Each setter here calls onMutation() before writing its field and returns this so calls can chain.
     */
    public SchoolHomeEmptyModel2 setPaddingTop(int paddingTop) {
        onMutation();
        this.paddingTop = paddingTop;
        return this;
    }

    /**
     * Takes a string resource id; because equals compares it by value, a new id makes Epoxy rebind
     * the view.
     */
    public SchoolHomeEmptyModel2 setTextRes(@StringRes int textRes) {
        onMutation();
        this.textRes = textRes;
        return this;
    }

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

        // Listeners are compared by presence only, so replacing one non-null listener with another
        // leaves the models equal and Epoxy does not rebind for that alone.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        // Resource ids, the full-height flag and the padding are compared by value; any difference
        // makes Epoxy treat the model as changed.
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

    @Override
    public int hashCode() {
        // Mirrors equals field for field, folding each value in with the multiplier 31: each
        // listener adds 1 or 0, ints are added as they are, and the flag adds 1 or 0. For example,
        // with super hash h, no listeners, all ints zero and the flag false, the result is h times
        // 31 to the ninth power, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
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
        // Only the inherited state fields are printed; the listener fields are left out.
        return "SchoolHomeEmptyModel_{" +
                "background=" + backgroundColorRes +
                ", icon=" + iconRes +
                ", text=" + textRes +
                ", fullHeight=" + matchParentHeight +
                ", paddingTop=" + paddingTop +
                "}" + super.toString();
    }

    @Override
    public SchoolHomeEmptyModel2 id(long id) {
        // This override, like the other id, layout, show and spanSizeOverride overrides, only
        // delegates and returns this as SchoolHomeEmptyModel2, so chained calls keep access to the
        // subclass setters.
        super.id(id);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Stores a color resource id in the inherited backgroundColorRes field.
     */
    public SchoolHomeEmptyModel2 setBackgroundRes(@ColorRes int backgroundRes) {
        onMutation();
        this.backgroundColorRes = backgroundRes;
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * Writes matchParentHeight, which toString reports as fullHeight.
     */
    public SchoolHomeEmptyModel2 setFullHeight(boolean fullHeight) {
        onMutation();
        this.matchParentHeight = fullHeight;
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SchoolHomeEmptyModel2 spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // super.addTo runs first, then addWithDebugValidation records the hashCode at add time;
        // both bind hooks compare against that recorded value.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, View object, int position) {
        // Throws with this message if the hashCode now differs from the one recorded in addTo,
        // meaning a setter ran after the model was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(View view, int position) {
        // The bound listener runs before the second check, so any edit the listener makes to the
        // model is caught as well.
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
}
