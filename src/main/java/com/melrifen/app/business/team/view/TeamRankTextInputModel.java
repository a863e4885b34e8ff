package com.melrifen.app.business.team.view;

import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.r0;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * Epoxy model that binds its attributes to a {@link TeamRankTextInput}.
 */
public class TeamRankTextInputModel extends q<TeamRankTextInput> implements v<TeamRankTextInput> {
    private j0<TeamRankTextInputModel, TeamRankTextInput> boundListener;
    private n0<TeamRankTextInputModel, TeamRankTextInput> unboundListener;
    private p0<TeamRankTextInputModel, TeamRankTextInput> visibilityChangedListener;
    private o0<TeamRankTextInputModel, TeamRankTextInput> visibilityStateChangedListener;
    /**
     * Bits by setter: 0 inputEnabled, 2 title, 3 inputText, 4 inputHint, 5 inputWatcher. Each
     * setter sets its bit, and no method here clears one.
     */
    private final BitSet changedFlags = new BitSet(7);
    private boolean inputEnabled = false;
    private boolean focused = false;
    private r0 title = new r0(null);
    private r0 inputText = new r0(null);
    private r0 inputHint = new r0(null);
    @Nullable
    private TextWatcher inputWatcher = null;
    @Nullable
    private View.OnFocusChangeListener focusChangeListener = null;

    @Override
    public void e(TeamRankTextInput object) {
        super.e(object);
        n0<TeamRankTextInputModel, TeamRankTextInput> listener = this.unboundListener;
        if (listener != null) {
            listener.a(this, object);
        }
        // Watcher and focus listener are detached on unbind. A recycled view then stops reporting
        // text or focus changes to this model's handlers.
        object.setInputWatcher(null);
        object.setFocusChangeListener(null);
    }

    public TeamRankTextInputModel setTitleRes(@StringRes int stringRes) {
        i();
        this.changedFlags.set(2);
        this.title.a(stringRes);
        return this;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.view_team_rank_text_input;
    }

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
        // Listeners and the watcher count only by whether they are set, not by identity. A model
        // holding a different non-null watcher is still equal.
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
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        r0 textData = this.inputText;
        if (textData == null ? that.inputText != null : !textData.equals(that.inputText)) {
            return false;
        }
        r0 hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            return false;
        }
        if ((this.inputWatcher == null) != (that.inputWatcher == null)) {
            return false;
        }
        return (this.focusChangeListener == null) == (that.focusChangeListener == null);
    }

    @Override
    public int hashCode() {
        int r = super.hashCode();
        int i = 0;
        int r2 = (r * 31) + (this.boundListener != null ? 1 : 0);
        int i2 = 1;
        int r3 = (r2 * 31) + (this.unboundListener != null ? 1 : 0);
        int r4 = (r3 * 31) + (this.visibilityChangedListener != null ? 1 : 0);
        int r5 = (r4 * 31) + (this.visibilityStateChangedListener != null ? 1 : 0);
        // Booleans add 1 or 0 in field order. For example, r5 = 10 with inputEnabled true and
        // focused false gives (10 * 31 + 1) * 31 + 0 = 9641, which is then multiplied by 31 again.
        int r6 = ((((r5 * 31) + (this.inputEnabled ? 1 : 0)) * 31) + (this.focused ? 1 : 0)) * 31;
        r0 titleData = this.title;
        int hashCode = (r6 + (titleData != null ? titleData.hashCode() : 0)) * 31;
        r0 textData = this.inputText;
        int hashCode2 = (hashCode + (textData != null ? textData.hashCode() : 0)) * 31;
        r0 hintData = this.inputHint;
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

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, TeamRankTextInput object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(TeamRankTextInput object) {
        super.a((Object) object);
        object.setInputHint(this.inputHint.a(object.getContext()));
        // Watcher and focus listener are attached before text, focus and enabled state are
        // applied. Changing this order changes which of those calls happen with the listeners
        // already in place.
        object.setInputWatcher(this.inputWatcher);
        object.setFocusChangeListener(this.focusChangeListener);
        object.setTitle(this.title.a(object.getContext()));
        object.setInputText(this.inputText.a(object.getContext()));
        object.setFocused(this.focused);
        object.setInputEnabled(this.inputEnabled);
    }

    @Override
    public void a(TeamRankTextInput object, int position) {
        j0<TeamRankTextInputModel, TeamRankTextInput> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(TeamRankTextInput object, q previousModel) {
        if (!(previousModel instanceof TeamRankTextInputModel)) {
            a(object);
            return;
        }
        TeamRankTextInputModel that = (TeamRankTextInputModel) previousModel;
        super.a((Object) object);
        r0 hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            object.setInputHint(this.inputHint.a(object.getContext()));
        }
        // The watcher is only reassigned when it switches between null and non-null. A different
        // non-null watcher replacing an old one is not passed to the view here.
        if ((this.inputWatcher == null) != (that.inputWatcher == null)) {
            object.setInputWatcher(this.inputWatcher);
        }
        if ((this.focusChangeListener == null) != (that.focusChangeListener == null)) {
            object.setFocusChangeListener(this.focusChangeListener);
        }
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.a(object.getContext()));
        }
        r0 textData = this.inputText;
        // Text is pushed only when the model's text data differs from the previous model's.
        // Otherwise the text the view currently shows is left as it is.
        if (textData == null ? that.inputText != null : !textData.equals(that.inputText)) {
            object.setInputText(this.inputText.a(object.getContext()));
        }
        boolean isFocused = this.focused;
        // Focus is set only when it differs from the previous model's value, so an unchanged model
        // does not reapply focus on every bind.
        if (isFocused != that.focused) {
            object.setFocused(isFocused);
        }
        boolean enabled = this.inputEnabled;
        if (enabled != that.inputEnabled) {
            object.setInputEnabled(enabled);
        }
    }

    public TeamRankTextInputModel setInputEnabled(boolean inputEnabled2) {
        this.changedFlags.set(0);
        i();
        this.inputEnabled = inputEnabled2;
        return this;
    }

    /**
     * Takes literal text rather than a resource id. Null is accepted.
     */
    public TeamRankTextInputModel setInputText(@Nullable CharSequence inputText2) {
        i();
        this.changedFlags.set(3);
        this.inputText.a(inputText2);
        return this;
    }

    public TeamRankTextInputModel setInputHintRes(@StringRes int stringRes) {
        i();
        this.changedFlags.set(4);
        this.inputHint.a(stringRes);
        return this;
    }

    public TeamRankTextInputModel setInputWatcher(@Nullable TextWatcher inputWatcher2) {
        this.changedFlags.set(5);
        i();
        this.inputWatcher = inputWatcher2;
        return this;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TeamRankTextInputModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankTextInputModel a(boolean show) {
        super.a(show);
        return this;
    }
}
