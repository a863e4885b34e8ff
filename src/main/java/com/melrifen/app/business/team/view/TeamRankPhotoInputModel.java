/*
 * Describes one full-width row that shows a photo, a title and an input hint on a
 * TeamRankPhotoInput view, and copies those values onto the view when Epoxy binds it. Each setter
 * calls onMutation and marks a bit in changedFlags before storing its value. The validate calls in
 * handlePreBind and handlePostBind then catch changes made after the model was added to a
 * controller. equals and hashCode compare the data values but only whether each listener is null,
 * and Epoxy's diff uses them to decide which rows need rebinding. bind(object, previousModel)
 * pushes only the attributes that differ from the previous model, and unbind clears both click
 * listeners from the view.
 */
package com.melrifen.app.business.team.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * Epoxy model that binds its attributes to a {@link TeamRankPhotoInput}.
 */
public class TeamRankPhotoInputModel extends EpoxyModel<TeamRankPhotoInput> implements GeneratedModel<TeamRankPhotoInput> {
    private OnModelBoundListener<TeamRankPhotoInputModel, TeamRankPhotoInput> boundListener;
    private OnModelUnboundListener<TeamRankPhotoInputModel, TeamRankPhotoInput> unboundListener;
    private OnModelVisibilityChangedListener<TeamRankPhotoInputModel, TeamRankPhotoInput> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<TeamRankPhotoInputModel, TeamRankPhotoInput> visibilityStateChangedListener;
    /**
     * One bit per attribute, set by its setter: 0 photo, 1 inputEnabled, 2 title, 3 inputHint, 4
     * photoClickListener, 5 inputClickListener.
     */
    private final BitSet changedFlags = new BitSet(6);
    @Nullable
    private String photo = null;
    private boolean inputEnabled = false;
    /**
     * Title and hint are held as StringAttributeData, so a string resource id given to setTitleRes
     * or setInputHintRes becomes text only at bind time, using the view's context.
     */
    private StringAttributeData title = new StringAttributeData(null);
    private StringAttributeData inputHint = new StringAttributeData(null);
    @Nullable
    private View.OnClickListener photoClickListener = null;
    @Nullable
    private View.OnClickListener inputClickListener = null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_team_rank_photo_input;
    }

    /**
     * The unbound listener runs while the view still holds this model's click listeners. Clearing
     * them afterwards keeps a recycled view from calling this model's handlers once another model
     * binds to it.
     */
    @Override
    public void unbind(TeamRankPhotoInput object) {
        super.unbind(object);
        OnModelUnboundListener<TeamRankPhotoInputModel, TeamRankPhotoInput> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
        object.photoClickListener = null;
        object.replaceClickListener = null;
    }

    /**
     * onMutation comes first so Epoxy can flag a change to a model that is already added to a
     * controller.
     */
    public TeamRankPhotoInputModel setTitleRes(@StringRes int title) {
        onMutation();
        changedFlags.set(2);
        this.title.setValue(title);
        return this;
    }

    /**
     * Data fields use null-safe equals. Listeners count only by being null or not, so replacing
     * one non-null listener with another leaves two models equal and does not force a rebind.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeamRankPhotoInputModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TeamRankPhotoInputModel that = (TeamRankPhotoInputModel) o;
        if ((this.boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((this.unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        String str = this.photo;
        if (str == null ? that.photo != null : !str.equals(that.photo)) {
            return false;
        }
        if (this.inputEnabled != that.inputEnabled) {
            return false;
        }
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        StringAttributeData hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            return false;
        }
        if ((this.photoClickListener == null) != (that.photoClickListener == null)) {
            return false;
        }
        return (this.inputClickListener == null) == (that.inputClickListener == null);
    }

    /**
     * Folds the same fields as equals, in the same order, with the usual multiplier of 31, so
     * models that are equal hash alike. Each listener adds 1 if present and 0 if null.
     */
    @Override
    public int hashCode() {
        int r = super.hashCode();
        int i = 0;
        int r2 = (r * 31) + (this.boundListener != null ? 1 : 0);
        int i2 = 1;
        int r3 = (r2 * 31) + (this.unboundListener != null ? 1 : 0);
        int r4 = (r3 * 31) + (this.visibilityChangedListener != null ? 1 : 0);
        int r5 = (r4 * 31) + (this.visibilityStateChangedListener != null ? 1 : 0);
        String str = this.photo;
        // Adds the photo's hash and then inputEnabled as 1 or 0, each step after multiplying the
        // running total by 31. The trailing multiply makes room for the title.
        int hashCode = ((((r5 * 31) + (str != null ? str.hashCode() : 0)) * 31) + (this.inputEnabled ? 1 : 0)) * 31;
        StringAttributeData titleData = this.title;
        int hashCode2 = (hashCode + (titleData != null ? titleData.hashCode() : 0)) * 31;
        StringAttributeData hintData = this.inputHint;
        int hashCode3 = (hashCode2 + (hintData != null ? hintData.hashCode() : 0)) * 31;
        // i and i2 are the presence bits for photoClickListener and inputClickListener. i2 starts
        // at 1 and drops to 0 only when inputClickListener is null.
        if (this.photoClickListener != null) {
            i = 1;
        }
        int i3 = (hashCode3 + i) * 31;
        if (this.inputClickListener == null) {
            i2 = 0;
        }
        return i3 + i2;
    }

    @Override
    public String toString() {
        return "TeamRankPhotoInputModel_{photo_String=" + this.photo + ", inputEnabled_Boolean=" + this.inputEnabled + ", title_StringAttributeData=" + this.title + ", inputHint_StringAttributeData=" + this.inputHint + ", photoClickListener_OnClickListener=" + this.photoClickListener + ", inputClickListener_OnClickListener=" + this.inputClickListener + "}" + super.toString();
    }

    /**
     * addWithDebugValidation makes Epoxy record the model's state at add time, which the validate
     * calls in handlePreBind and handlePostBind compare against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TeamRankPhotoInput object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * A full bind pushes every attribute. Title and hint are turned into text with the view's own
     * context, and inputClickListener goes to the view's replaceClickListener field.
     */
    @Override
    public void bind(TeamRankPhotoInput object) {
        super.bind(object);
        object.setPhoto(this.photo);
        object.setInputHint(this.inputHint.toString(object.getContext()));
        object.photoClickListener = this.photoClickListener;
        object.setTitle(this.title.toString(object.getContext()));
        object.setInputEnabled(this.inputEnabled);
        object.replaceClickListener = this.inputClickListener;
    }

    /**
     * The bound listener runs before validation, so a model changed inside that listener is
     * reported too. updateReplaceVisibility runs last, after bind has assigned inputEnabled and
     * both listeners.
     */
    @Override
    public void handlePostBind(TeamRankPhotoInput object, int position) {
        OnModelBoundListener<TeamRankPhotoInputModel, TeamRankPhotoInput> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.updateReplaceVisibility();
    }

    /**
     * Used when a view that showed another model is rebound. A previous model of a different type
     * falls back to the full bind. Otherwise each attribute is pushed only if it differs. For
     * example, if only photo changes from "a" to "b", setPhoto is the only view call made.
     */
    @Override
    public void bind(TeamRankPhotoInput object, EpoxyModel previousModel) {
        if (!(previousModel instanceof TeamRankPhotoInputModel)) {
            bind(object);
            return;
        }
        TeamRankPhotoInputModel that = (TeamRankPhotoInputModel) previousModel;
        super.bind(object);
        String str = this.photo;
        if (str == null ? that.photo != null : !str.equals(that.photo)) {
            object.setPhoto(this.photo);
        }
        StringAttributeData hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            object.setInputHint(this.inputHint.toString(object.getContext()));
        }
        // Listeners are reassigned only when their null-or-not presence differs, the same test
        // equals applies.
        if ((this.photoClickListener == null) != (that.photoClickListener == null)) {
            object.photoClickListener = this.photoClickListener;
        }
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.toString(object.getContext()));
        }
        boolean enabled = this.inputEnabled;
        if (enabled != that.inputEnabled) {
            object.setInputEnabled(enabled);
        }
        if ((this.inputClickListener == null) != (that.inputClickListener == null)) {
            object.replaceClickListener = this.inputClickListener;
        }
    }

    /**
     * Like every setter here, returns this so calls can be chained.
     */
    public TeamRankPhotoInputModel setPhoto(@Nullable String photo2) {
        this.changedFlags.set(0);
        onMutation();
        this.photo = photo2;
        return this;
    }

    public TeamRankPhotoInputModel setInputEnabled(boolean inputEnabled2) {
        this.changedFlags.set(1);
        onMutation();
        this.inputEnabled = inputEnabled2;
        return this;
    }

    public TeamRankPhotoInputModel setInputHintRes(@StringRes int stringRes) {
        onMutation();
        this.changedFlags.set(3);
        this.inputHint.setValue(stringRes);
        return this;
    }

    public TeamRankPhotoInputModel setPhotoClickListener(@Nullable View.OnClickListener photoClickListener2) {
        this.changedFlags.set(4);
        onMutation();
        this.photoClickListener = photoClickListener2;
        return this;
    }

    public TeamRankPhotoInputModel setInputClickListener(@Nullable View.OnClickListener inputClickListener2) {
        this.changedFlags.set(5);
        onMutation();
        this.inputClickListener = inputClickListener2;
        return this;
    }

    /**
     * Returning the whole span count makes the row fill a grid line, for example 4 of 4 spans.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * These overrides only narrow the return type to this class so id, layout, spanSizeOverride
     * and show calls can be chained with the setters.
     */
    @Override
    public TeamRankPhotoInputModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel show(boolean show) {
        super.show(show);
        return this;
    }
}
