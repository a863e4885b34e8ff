/*
 * Describes a full-width editable text row for a TeamRankTextInput. It holds a title and a hint
 * from string resources, the current input text, enabled and focused flags, a TextWatcher and a
 * focus listener. Setters call onMutation before storing, so validation in handlePreBind and
 * handlePostBind catches changes made after the model is added to a controller. bind pushes every
 * attribute, the previous-model bind pushes only those that differ, and unbind detaches the
 * watcher and focus listener. equals and hashCode compare data values but only whether each
 * listener is present.
 */
package com.melrifen.app.business.team.view;

import android.text.TextWatcher;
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
 * Epoxy model that binds its attributes to a {@link TeamRankTextInput}.
 */
public class TeamRankTextInputModel extends EpoxyModel<TeamRankTextInput> implements GeneratedModel<TeamRankTextInput> {
    private OnModelBoundListener<TeamRankTextInputModel, TeamRankTextInput> boundListener;
    private OnModelUnboundListener<TeamRankTextInputModel, TeamRankTextInput> unboundListener;
    private OnModelVisibilityChangedListener<TeamRankTextInputModel, TeamRankTextInput> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<TeamRankTextInputModel, TeamRankTextInput> visibilityStateChangedListener;
    /**
     * Setters mark bit 0 for inputEnabled, 2 for title, 3 for inputText, 4 for inputHint and 5 for
     * inputWatcher.
     */
    private final BitSet changedFlags = new BitSet(7);
    private boolean inputEnabled = false;
    private boolean focused = false;
    private StringAttributeData title = new StringAttributeData(null);
    /**
     * The input text is StringAttributeData like the title and hint, so it is turned into text
     * with the view's context at bind.
     */
    private StringAttributeData inputText = new StringAttributeData(null);
    private StringAttributeData inputHint = new StringAttributeData(null);
    @Nullable
    private TextWatcher inputWatcher = null;
    @Nullable
    private View.OnFocusChangeListener focusChangeListener = null;

    /**
     * Passing null detaches the watcher and focus listener after the unbound listener has run.
     * This way a recycled view does not report typing or focus changes to this model's handlers.
     */
    @Override
    public void unbind(TeamRankTextInput object) {
        super.unbind(object);
        OnModelUnboundListener<TeamRankTextInputModel, TeamRankTextInput> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
        object.setInputWatcher(null);
        object.setFocusChangeListener(null);
    }

    /**
     * onMutation runs first so Epoxy can flag a change to a model already added to a controller.
     * The resource id becomes text only at bind.
     */
    public TeamRankTextInputModel setTitleRes(@StringRes int stringRes) {
        onMutation();
        this.changedFlags.set(2);
        this.title.setValue(stringRes);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_team_rank_text_input;
    }

    /**
     * Booleans and the three texts are compared by value. The watcher and focus listener count
     * only by being null or not, so a new watcher instance alone does not make two models differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeamRankTextInputModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TeamRankTextInputModel that = (TeamRankTextInputModel) o;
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
        if (this.inputEnabled != that.inputEnabled) {
            return false;
        }
        if (this.focused != that.focused) {
            return false;
        }
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        StringAttributeData textData = this.inputText;
        if (textData == null ? that.inputText != null : !textData.equals(that.inputText)) {
            return false;
        }
        StringAttributeData hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            return false;
        }
        if ((this.inputWatcher == null) != (that.inputWatcher == null)) {
            return false;
        }
        return (this.focusChangeListener == null) == (that.focusChangeListener == null);
    }

    /**
     * Mirrors equals in order with a multiplier of 31. i and i2 are the presence bits for
     * inputWatcher and focusChangeListener, and i2 starts at 1, dropping to 0 only when
     * focusChangeListener is null.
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
        // Folds inputEnabled and then focused, each as 1 or 0. For example, a running total r5
        // with both true gives ((r5*31+1)*31+1)*31.
        int r6 = ((((r5 * 31) + (this.inputEnabled ? 1 : 0)) * 31) + (this.focused ? 1 : 0)) * 31;
        StringAttributeData titleData = this.title;
        int hashCode = (r6 + (titleData != null ? titleData.hashCode() : 0)) * 31;
        StringAttributeData textData = this.inputText;
        int hashCode2 = (hashCode + (textData != null ? textData.hashCode() : 0)) * 31;
        StringAttributeData hintData = this.inputHint;
        int hashCode3 = (hashCode2 + (hintData != null ? hintData.hashCode() : 0)) * 31;
        if (this.inputWatcher != null) {
            i = 1;
        }
        int i3 = (hashCode3 + i) * 31;
        if (this.focusChangeListener == null) {
            i2 = 0;
        }
        return i3 + i2;
    }

    @Override
    public String toString() {
        return "TeamRankTextInputModel_{inputEnabled_Boolean=" + this.inputEnabled + ", focused_Boolean=" + this.focused + ", title_StringAttributeData=" + this.title + ", inputText_StringAttributeData=" + this.inputText + ", inputHint_StringAttributeData=" + this.inputHint + ", inputWatcher_TextWatcher=" + this.inputWatcher + ", focusChangeListener_OnFocusChangeListener=" + this.focusChangeListener + "}" + super.toString();
    }

    /**
     * Makes Epoxy remember the model's state at add time, which the later validate calls compare
     * against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TeamRankTextInput object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The hint, watcher and focus listener are given to the view before the title, input text,
     * focus and enabled state. Every text is resolved with the view's context.
     */
    @Override
    public void bind(TeamRankTextInput object) {
        super.bind(object);
        object.setInputHint(this.inputHint.toString(object.getContext()));
        object.setInputWatcher(this.inputWatcher);
        object.setFocusChangeListener(this.focusChangeListener);
        object.setTitle(this.title.toString(object.getContext()));
        object.setInputText(this.inputText.toString(object.getContext()));
        object.setFocused(this.focused);
        object.setInputEnabled(this.inputEnabled);
    }

    /**
     * Validation runs after the bound listener, so a change made by that listener is reported as
     * well.
     */
    @Override
    public void handlePostBind(TeamRankTextInput object, int position) {
        OnModelBoundListener<TeamRankTextInputModel, TeamRankTextInput> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A previous model of another type gets a full bind. Otherwise each attribute is pushed only
     * when it differs, in the same order as the full bind. For example, going from text "12" to
     * "123" with everything else equal calls only setInputText.
     */
    @Override
    public void bind(TeamRankTextInput object, EpoxyModel previousModel) {
        if (!(previousModel instanceof TeamRankTextInputModel)) {
            bind(object);
            return;
        }
        TeamRankTextInputModel that = (TeamRankTextInputModel) previousModel;
        super.bind(object);
        StringAttributeData hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            object.setInputHint(this.inputHint.toString(object.getContext()));
        }
        // Listeners are replaced only when their presence differs, the same test equals uses.
        if ((this.inputWatcher == null) != (that.inputWatcher == null)) {
            object.setInputWatcher(this.inputWatcher);
        }
        if ((this.focusChangeListener == null) != (that.focusChangeListener == null)) {
            object.setFocusChangeListener(this.focusChangeListener);
        }
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.toString(object.getContext()));
        }
        StringAttributeData textData = this.inputText;
        if (textData == null ? that.inputText != null : !textData.equals(that.inputText)) {
            object.setInputText(this.inputText.toString(object.getContext()));
        }
        // Focus and enabled state are written only on a real change, so rebinding with equal
        // values makes no calls for them.
        boolean isFocused = this.focused;
        if (isFocused != that.focused) {
            object.setFocused(isFocused);
        }
        boolean enabled = this.inputEnabled;
        if (enabled != that.inputEnabled) {
            object.setInputEnabled(enabled);
        }
    }

    /**
     * Returns this so the setters can be chained.
     */
    public TeamRankTextInputModel setInputEnabled(boolean inputEnabled2) {
        this.changedFlags.set(0);
        onMutation();
        this.inputEnabled = inputEnabled2;
        return this;
    }

    /**
     * Takes ready text rather than a resource id, so the current input can be restored at bind.
     */
    public TeamRankTextInputModel setInputText(@Nullable CharSequence inputText2) {
        onMutation();
        this.changedFlags.set(3);
        this.inputText.setValue(inputText2);
        return this;
    }

    public TeamRankTextInputModel setInputHintRes(@StringRes int stringRes) {
        onMutation();
        this.changedFlags.set(4);
        this.inputHint.setValue(stringRes);
        return this;
    }

    /**
     * Stored even when null. A null watcher is handed to the view on bind, just as unbind does.
     */
    public TeamRankTextInputModel setInputWatcher(@Nullable TextWatcher inputWatcher2) {
        this.changedFlags.set(5);
        onMutation();
        this.inputWatcher = inputWatcher2;
        return this;
    }

    /**
     * Spans the whole grid line, for example 2 of 2.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * These overrides only narrow the return type so configuration calls can be chained with the
     * setters.
     */
    @Override
    public TeamRankTextInputModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TeamRankTextInputModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TeamRankTextInputModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankTextInputModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankTextInputModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TeamRankTextInputModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankTextInputModel show(boolean show) {
        super.show(show);
        return this;
    }
}
