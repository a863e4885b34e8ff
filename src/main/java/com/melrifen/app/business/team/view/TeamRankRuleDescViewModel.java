package com.melrifen.app.business.team.view;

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
 * Epoxy model that binds its attributes to a {@link TeamRankRuleDescView}.
 */
public class TeamRankRuleDescViewModel extends q<TeamRankRuleDescView> implements v<TeamRankRuleDescView> {
    private j0<TeamRankRuleDescViewModel, TeamRankRuleDescView> boundListener;
    private n0<TeamRankRuleDescViewModel, TeamRankRuleDescView> unboundListener;
    private p0<TeamRankRuleDescViewModel, TeamRankRuleDescView> visibilityChangedListener;
    private o0<TeamRankRuleDescViewModel, TeamRankRuleDescView> visibilityStateChangedListener;
    /**
     * Bit 0 is set by setTitleRes and bit 1 by setContent. No method here clears either bit.
     */
    private final BitSet changedFlags = new BitSet(2);
    /**
     * Both values are held as string data and turned into text with the view's context only at
     * bind time.
     */
    private r0 title = new r0(null);
    private r0 content = new r0(null);

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.view_team_rank_rule_desc;
    }

    @Override
    public void e(TeamRankRuleDescView object) {
        // Only the unbound listener runs here. This view takes no listeners from the model, so
        // there is nothing to detach, and title and content stay as last bound.
        super.e(object);
        n0<TeamRankRuleDescViewModel, TeamRankRuleDescView> listener = this.unboundListener;
        if (listener != null) {
            listener.a(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeamRankRuleDescViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TeamRankRuleDescViewModel that = (TeamRankRuleDescViewModel) o;
        // The four model listeners count only by whether they are set, so replacing one non-null
        // listener with another leaves the models equal.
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
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        r0 contentData = this.content;
        if (contentData == null ? that.content != null : !contentData.equals(that.content)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int r = super.hashCode();
        int i = 0;
        int r2 = (r * 31) + (this.boundListener != null ? 1 : 0);
        int r3 = (r2 * 31) + (this.unboundListener != null ? 1 : 0);
        int r4 = (r3 * 31) + (this.visibilityChangedListener != null ? 1 : 0);
        int r5 = (r4 * 31) + (this.visibilityStateChangedListener != null ? 1 : 0);
        r0 titleData = this.title;
        // Title and content each add their hash, or 0 when null. For example, with every listener
        // null and a super hash of 1, r5 = 31^4 = 923521 before the title is mixed in.
        int hashCode = (r5 * 31) + (titleData != null ? titleData.hashCode() : 0);
        r0 contentData = this.content;
        if (contentData != null) {
            i = contentData.hashCode();
        }
        return (hashCode * 31) + i;
    }

    @Override
    public String toString() {
        return "TeamRankRuleDescViewModel_{title_StringAttributeData=" + this.title + ", content_StringAttributeData=" + this.content + "}" + super.toString();
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, TeamRankRuleDescView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(TeamRankRuleDescView object) {
        super.a((Object) object);
        // A full bind sets content and title unconditionally, resolving both with the view's
        // context.
        object.setContent(this.content.a(object.getContext()));
        object.setTitle(this.title.a(object.getContext()));
    }

    @Override
    public void a(TeamRankRuleDescView object, int position) {
        j0<TeamRankRuleDescViewModel, TeamRankRuleDescView> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(TeamRankRuleDescView object, q previousModel) {
        // A previous model of another type cannot be diffed, so both fields are bound in full.
        if (!(previousModel instanceof TeamRankRuleDescViewModel)) {
            a(object);
            return;
        }
        TeamRankRuleDescViewModel that = (TeamRankRuleDescViewModel) previousModel;
        super.a((Object) object);
        r0 contentData = this.content;
        // Content is resolved and set only when its data differs from the previous model's.
        // Unchanged text is not pushed to the view again.
        if (contentData == null ? that.content != null : !contentData.equals(that.content)) {
            object.setContent(this.content.a(object.getContext()));
        }
        r0 titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.a(object.getContext()));
        }
    }

    public TeamRankRuleDescViewModel setTitleRes(@StringRes int stringRes) {
        i();
        this.changedFlags.set(0);
        this.title.a(stringRes);
        return this;
    }

    /**
     * Unlike setTitleRes, this takes literal text, not a resource id. Null is accepted.
     */
    public TeamRankRuleDescViewModel setContent(@Nullable CharSequence content2) {
        i();
        this.changedFlags.set(1);
        this.content.a(content2);
        return this;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TeamRankRuleDescViewModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(@Nullable CharSequence key, long secondaryKey) {
        super.a(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel a(boolean show) {
        super.a(show);
        return this;
    }
}
