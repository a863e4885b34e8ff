package com.melrifen.app.business.team.view;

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
 * Epoxy model that binds its attributes to a {@link TeamRankPhotoInput}.
 */
public class TeamRankPhotoInputModel extends q<TeamRankPhotoInput> implements v<TeamRankPhotoInput> {
    private j0<TeamRankPhotoInputModel, TeamRankPhotoInput> boundListener;
    private n0<TeamRankPhotoInputModel, TeamRankPhotoInput> unboundListener;
    private p0<TeamRankPhotoInputModel, TeamRankPhotoInput> visibilityChangedListener;
    private o0<TeamRankPhotoInputModel, TeamRankPhotoInput> visibilityStateChangedListener;
    /**
     * One bit per attribute setter: 0 photo, 1 inputEnabled, 2 title, 3 inputHint, 4
     * photoClickListener, 5 inputClickListener. Each setter sets its bit, and no method here
     * clears one.
     */
    private final BitSet changedFlags = new BitSet(6);
    @Nullable
    private String photo = null;
    private boolean inputEnabled = false;
    /**
     * Title and hint are held as string data, not as text. They are turned into text with the
     * view's context only when bound.
     */
    private r0 title = new r0(null);
    private r0 inputHint = new r0(null);
    @Nullable
    private View.OnClickListener photoClickListener = null;
    @Nullable
    private View.OnClickListener inputClickListener = null;

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.view_team_rank_photo_input;
    }

    @Override
    public void e(TeamRankPhotoInput object) {
        super.e(object);
        n0<TeamRankPhotoInputModel, TeamRankPhotoInput> listener = this.unboundListener;
        if (listener != null) {
            listener.a(this, object);
        }
        // Drops both click listeners from the view being unbound, so a recycled view no longer
        // calls this model's handlers. Photo, title, hint and enabled state stay as last bound.
        object.photoClickListener = null;
        object.replaceClickListener = null;
    }

    public TeamRankPhotoInputModel setTitleRes(@StringRes int title) {
        i();
        changedFlags.set(2);
        this.title.a(title);
        return this;
    }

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
        // Listeners are compared only by whether they are set, not by identity. Two models with
        // different non-null listeners are therefore equal, and swapping one such listener for
        // another is not seen as a change.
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
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        r0 hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            return false;
        }
        if ((this.photoClickListener == null) != (that.photoClickListener == null)) {
            return false;
        }
        return (this.inputClickListener == null) == (that.inputClickListener == null);
    }

    @Override
    public int hashCode() {
        int r = super.hashCode();
        int i = 0;
        // Each listener adds 1 if set and 0 if not, matching equals. For example, a super hash of
        // 2 with only boundListener set gives r2 = 2 * 31 + 1 = 63.
        int r2 = (r * 31) + (this.boundListener != null ? 1 : 0);
        int i2 = 1;
        int r3 = (r2 * 31) + (this.unboundListener != null ? 1 : 0);
        int r4 = (r3 * 31) + (this.visibilityChangedListener != null ? 1 : 0);
        int r5 = (r4 * 31) + (this.visibilityStateChangedListener != null ? 1 : 0);
        String str = this.photo;
        // The photo adds its String hash, or 0 when null, so a null photo and an unset one hash
        // alike.
        int hashCode = ((((r5 * 31) + (str != null ? str.hashCode() : 0)) * 31) + (this.inputEnabled ? 1 : 0)) * 31;
        r0 titleData = this.title;
        int hashCode2 = (hashCode + (titleData != null ? titleData.hashCode() : 0)) * 31;
        r0 hintData = this.inputHint;
        int hashCode3 = (hashCode2 + (hintData != null ? hintData.hashCode() : 0)) * 31;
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

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, TeamRankPhotoInput object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(TeamRankPhotoInput object) {
        super.a((Object) object);
        object.setPhoto(this.photo);
        object.setInputHint(this.inputHint.a(object.getContext()));
        object.photoClickListener = this.photoClickListener;
        object.setTitle(this.title.a(object.getContext()));
        object.setInputEnabled(this.inputEnabled);
        // inputClickListener is stored on the view under the name replaceClickListener.
        object.replaceClickListener = this.inputClickListener;
    }

    @Override
    public void a(TeamRankPhotoInput object, int position) {
        j0<TeamRankPhotoInputModel, TeamRankPhotoInput> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
        // Runs after the bound listener on every bind pass. No model attribute drives it directly.
        object.updateReplaceVisibility();
    }

    @Override
    public void a(TeamRankPhotoInput object, q previousModel) {
        // A previous model of another type gives nothing to diff against, so every attribute is
        // bound in full.
        if (!(previousModel instanceof TeamRankPhotoInputModel)) {
            a(object);
            return;
        }
        TeamRankPhotoInputModel that = (TeamRankPhotoInputModel) previousModel;
        super.a((Object) object);
        String str = this.photo;
        // Photo strings are compared with equals, and two nulls count as unchanged, so the same
        // URL is not set again.
        if (str == null ? that.photo != null : !str.equals(that.photo)) {
            object.setPhoto(this.photo);
        }
        r0 hintData = this.inputHint;
        if (hintData == null ? that.inputHint != null : !hintData.equals(that.inputHint)) {
            object.setInputHint(this.inputHint.a(object.getContext()));
        }
        // The listener is only reassigned when it switches between null and non-null. A new
        // non-null listener replacing an old non-null one does not reach the view here.
        if ((this.photoClickListener == null) != (that.photoClickListener == null)) {
            object.photoClickListener = this.photoClickListener;
        }
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.a(object.getContext()));
        }
        boolean enabled = this.inputEnabled;
        if (enabled != that.inputEnabled) {
            object.setInputEnabled(enabled);
        }
        if ((this.inputClickListener == null) != (that.inputClickListener == null)) {
            object.replaceClickListener = this.inputClickListener;
        }
    }

    public TeamRankPhotoInputModel setPhoto(@Nullable String photo2) {
        this.changedFlags.set(0);
        i();
        this.photo = photo2;
        return this;
    }

    public TeamRankPhotoInputModel setInputEnabled(boolean inputEnabled2) {
        this.changedFlags.set(1);
        i();
        this.inputEnabled = inputEnabled2;
        return this;
    }

    public TeamRankPhotoInputModel setInputHintRes(@StringRes int stringRes) {
        i();
        this.changedFlags.set(3);
        this.inputHint.a(stringRes);
        return this;
    }

    public TeamRankPhotoInputModel setPhotoClickListener(@Nullable View.OnClickListener photoClickListener2) {
        this.changedFlags.set(4);
        i();
        this.photoClickListener = photoClickListener2;
        return this;
    }

    public TeamRankPhotoInputModel setInputClickListener(@Nullable View.OnClickListener inputClickListener2) {
        this.changedFlags.set(5);
        i();
        this.inputClickListener = inputClickListener2;
        return this;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TeamRankPhotoInputModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankPhotoInputModel a(boolean show) {
        super.a(show);
        return this;
    }
}
