/*
 * Describes a full-width row of a title and a content text for a TeamRankRuleDescView. The title
 * is given as a string resource id and the content as a CharSequence. Both are held as
 * StringAttributeData and turned into text with the view's context when bound. Setters call
 * onMutation so that changes after the model is added to a controller are caught by validation in
 * handlePreBind and handlePostBind. equals and hashCode cover both texts and whether each listener
 * is present, and partial binds push only the text that differs.
 */
package com.melrifen.app.business.team.view;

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
 * Epoxy model that binds its attributes to a {@link TeamRankRuleDescView}.
 */
public class TeamRankRuleDescViewModel extends EpoxyModel<TeamRankRuleDescView> implements GeneratedModel<TeamRankRuleDescView> {
    private OnModelBoundListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> boundListener;
    private OnModelUnboundListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> unboundListener;
    private OnModelVisibilityChangedListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> visibilityStateChangedListener;
    /**
     * Bit 0 is set by setTitleRes and bit 1 by setContent.
     */
    private final BitSet changedFlags = new BitSet(2);
    /**
     * Both start with a null default value until a setter gives them one.
     */
    private StringAttributeData title = new StringAttributeData(null);
    private StringAttributeData content = new StringAttributeData(null);

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_team_rank_rule_desc;
    }

    /**
     * Only notifies the unbound listener, since bind hands no listeners to this view.
     */
    @Override
    public void unbind(TeamRankRuleDescView object) {
        super.unbind(object);
        OnModelUnboundListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    /**
     * Both texts are compared with null-safe equals, and listeners only by being null or not.
     */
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
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            return false;
        }
        StringAttributeData contentData = this.content;
        if (contentData == null ? that.content != null : !contentData.equals(that.content)) {
            return false;
        }
        return true;
    }

    /**
     * Follows equals field by field, multiplying by 31 at each step. i stays 0 when content is
     * null, so a null content adds nothing after the final multiply.
     */
    @Override
    public int hashCode() {
        int r = super.hashCode();
        int i = 0;
        int r2 = (r * 31) + (this.boundListener != null ? 1 : 0);
        int r3 = (r2 * 31) + (this.unboundListener != null ? 1 : 0);
        int r4 = (r3 * 31) + (this.visibilityChangedListener != null ? 1 : 0);
        int r5 = (r4 * 31) + (this.visibilityStateChangedListener != null ? 1 : 0);
        StringAttributeData titleData = this.title;
        int hashCode = (r5 * 31) + (titleData != null ? titleData.hashCode() : 0);
        StringAttributeData contentData = this.content;
        if (contentData != null) {
            i = contentData.hashCode();
        }
        return (hashCode * 31) + i;
    }

    @Override
    public String toString() {
        return "TeamRankRuleDescViewModel_{title_StringAttributeData=" + this.title + ", content_StringAttributeData=" + this.content + "}" + super.toString();
    }

    /**
     * Makes Epoxy remember the model's state at add time for the later validate calls to compare
     * against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if a setter ran between adding the model to the controller and this bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, TeamRankRuleDescView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Content is set before the title. Both are resolved against the view's context, so a title
     * resource id becomes text here.
     */
    @Override
    public void bind(TeamRankRuleDescView object) {
        super.bind(object);
        object.setContent(this.content.toString(object.getContext()));
        object.setTitle(this.title.toString(object.getContext()));
    }

    /**
     * Runs after bind. Validation follows the bound listener, so a change made by that listener is
     * reported as well.
     */
    @Override
    public void handlePostBind(TeamRankRuleDescView object, int position) {
        OnModelBoundListener<TeamRankRuleDescViewModel, TeamRankRuleDescView> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A previous model of another type gets a full bind. Otherwise only the text that differs is
     * pushed. For example, if only content changes, setTitle is not called.
     */
    @Override
    public void bind(TeamRankRuleDescView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof TeamRankRuleDescViewModel)) {
            bind(object);
            return;
        }
        TeamRankRuleDescViewModel that = (TeamRankRuleDescViewModel) previousModel;
        super.bind(object);
        StringAttributeData contentData = this.content;
        if (contentData == null ? that.content != null : !contentData.equals(that.content)) {
            object.setContent(this.content.toString(object.getContext()));
        }
        StringAttributeData titleData = this.title;
        if (titleData == null ? that.title != null : !titleData.equals(that.title)) {
            object.setTitle(this.title.toString(object.getContext()));
        }
    }

    /**
     * The resource id is stored as is and becomes text only at bind.
     */
    public TeamRankRuleDescViewModel setTitleRes(@StringRes int stringRes) {
        onMutation();
        this.changedFlags.set(0);
        this.title.setValue(stringRes);
        return this;
    }

    /**
     * Takes ready text rather than a resource id, so content can be built at run time.
     */
    public TeamRankRuleDescViewModel setContent(@Nullable CharSequence content2) {
        onMutation();
        this.changedFlags.set(1);
        this.content.setValue(content2);
        return this;
    }

    /**
     * Spans the whole grid line whatever the total, for example 3 of 3.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * These overrides only narrow the return type for chained calls.
     */
    @Override
    public TeamRankRuleDescViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public TeamRankRuleDescViewModel show(boolean show) {
        super.show(show);
        return this;
    }
}
