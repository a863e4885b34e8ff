/*
 * Holds the display state of one team member row and hands it to TeamMemberItemView through
 * Epoxy's bind cycle. Chained setters store a value, mark its bit, call onMutation and return
 * this. Bind copies every value to the view, or only the values that differ from a previously
 * bound TeamMemberItemModel. handlePostBind then runs the bound listener, checks the model was not
 * edited, and calls the view's refresh. equals and hashCode decide when Epoxy sees two models as
 * the same content, and the changed-since-added checks rely on hashCode.
 */
package com.melrifen.app.business.team.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;

/**
 * Epoxy model binding a {@link TeamMemberItemView}.
 */
public class TeamMemberItemModel extends EpoxyModel<TeamMemberItemView> implements GeneratedModel<TeamMemberItemView> {

    /**
     * Lifecycle callbacks. The bound one runs in handlePostBind and the unbound one runs in
     * unbind. Only whether each is null, not which object it is, counts in equals and hashCode.
     */
    private OnModelBoundListener<TeamMemberItemModel, TeamMemberItemView> onModelBoundListener;
    private OnModelUnboundListener<TeamMemberItemModel, TeamMemberItemView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<TeamMemberItemModel, TeamMemberItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<TeamMemberItemModel, TeamMemberItemView> onModelVisibilityChangedListener;
    // Tracks which attributes have been set
    private final BitSet assignedAttributes = new BitSet(15);
    /**
     * Every attribute starts as null, false or 0, so an attribute that is never set reaches the
     * view as that default.
     */
    @Nullable
    private String avatarUrl = null;
    @Nullable
    private String rankIconUrl = null;
    @Nullable
    private String shopDescText = null;
    @Nullable
    private String descText = null;
    @Nullable
    private String userName = null;
    private boolean isReward = false;
    @Nullable
    private String title = null;
    @Nullable
    private String time = null;
    private boolean isShowDivider = false;
    private boolean isShowContact = false;
    private boolean isNew = false;
    private int position = 0;
    @Nullable
    private TeamMemberItemView.ContactListener listener = null;
    @Nullable
    private DisplayImageOptions avatarOptions = null;
    @Nullable
    private DisplayImageOptions rankOptions = null;

    /**
     * This layout is used unless layout() has set another resource on the model.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_team_member;
    }

    /**
     * super.addTo puts the model in the controller. addWithDebugValidation then records its state
     * so later checks can tell whether it was mutated after being added.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Runs before either bind overload and fails if the model's state differs from the state
     * recorded when it was added.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, TeamMemberItemView view, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(TeamMemberItemView view) {
        super.bind(view);
        // These fields are assigned without a setter, so they only take effect when refresh
        // runs in handlePostBind. The setter calls apply straight away.
        view.description = shopDescText;
        view.listener = listener;
        view.setTitle(title);
        view.setIsShowDivider(isShowDivider);
        view.rankIconUrl = rankIconUrl;
        view.avatarOptions = avatarOptions;
        view.rankOptions = rankOptions;
        view.setPosition(position);
        view.setIsShowContact(isShowContact);
        view.avatarUrl = avatarUrl;
        view.setUserName(userName);
        view.setIsReward(isReward);
        view.setIsNew(isNew);
        view.rewardDesc = descText;
        view.setTime(time);
    }

    // Only pushes the attributes that differ from the previously bound model
    @Override
    public void bind(TeamMemberItemView view, EpoxyModel<?> previouslyBoundModel) {
        // A null previous model also fails instanceof, so a first bind or a change of model type
        // falls back to pushing every attribute.
        if (!(previouslyBoundModel instanceof TeamMemberItemModel)) {
            bind(view);
            return;
        }
        TeamMemberItemModel that = (TeamMemberItemModel) previouslyBoundModel;
        // super.bind runs once here, just as in the full bind, before the per-attribute diff.
        super.bind(view);
        if (shopDescText != null ? !shopDescText.equals(that.shopDescText) : that.shopDescText != null) {
            view.description = shopDescText;
        }
        // Listener and options are diffed only by nullness, the same rule equals uses. A different
        // non-null listener replacing an earlier one is therefore not pushed here.
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            view.setTitle(title);
        }
        if (isShowDivider != that.isShowDivider) {
            view.setIsShowDivider(isShowDivider);
        }
        if (rankIconUrl != null ? !rankIconUrl.equals(that.rankIconUrl) : that.rankIconUrl != null) {
            view.rankIconUrl = rankIconUrl;
        }
        if ((avatarOptions == null) != (that.avatarOptions == null)) {
            view.avatarOptions = avatarOptions;
        }
        if ((rankOptions == null) != (that.rankOptions == null)) {
            view.rankOptions = rankOptions;
        }
        // Example: previous position 3 and new position 3 skips setPosition; new position 4 calls
        // it.
        if (position != that.position) {
            view.setPosition(position);
        }
        if (isShowContact != that.isShowContact) {
            view.setIsShowContact(isShowContact);
        }
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
            view.avatarUrl = avatarUrl;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            view.setUserName(userName);
        }
        if (isReward != that.isReward) {
            view.setIsReward(isReward);
        }
        if (isNew != that.isNew) {
            view.setIsNew(isNew);
        }
        if (descText != null ? !descText.equals(that.descText) : that.descText != null) {
            // As in the full bind, fields assigned directly here only reach the screen through the
            // refresh call in handlePostBind.
            view.rewardDesc = descText;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            view.setTime(time);
        }
    }

    /**
     * The order is: the user callback first, then validation, so a callback that mutates the model
     * fails the check; refresh runs last so that directly assigned view fields take effect.
     */
    @Override
    public void handlePostBind(TeamMemberItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.refresh();
    }

    /**
     * onMutation comes first, so calling onBind after the model is added fails the pre-bind or
     * post-bind validation.
     */
    public TeamMemberItemModel onBind(OnModelBoundListener<TeamMemberItemModel, TeamMemberItemView> listener) {
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    /**
     * Clears the listener and image options the view holds, so a recycled view does not keep them.
     * The strings and flags stay until the next bind overwrites them.
     */
    @Override
    public void unbind(TeamMemberItemView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        view.listener = null;
        view.avatarOptions = null;
        view.rankOptions = null;
    }

    /**
     * Each attribute setter follows this pattern: it marks its own bit (0 to 14, one per
     * attribute, in declaration order), calls onMutation before assigning, and returns this for
     * chaining.
     */
    public TeamMemberItemModel avatarUrl(@Nullable String avatarUrl) {
        assignedAttributes.set(0);
        onMutation();
        this.avatarUrl = avatarUrl;
        return this;
    }

    public TeamMemberItemModel rankIconUrl(@Nullable String rankIconUrl) {
        assignedAttributes.set(1);
        onMutation();
        this.rankIconUrl = rankIconUrl;
        return this;
    }

    public TeamMemberItemModel shopDescText(@Nullable String shopDescText) {
        assignedAttributes.set(2);
        onMutation();
        this.shopDescText = shopDescText;
        return this;
    }

    public TeamMemberItemModel descText(@Nullable String descText) {
        assignedAttributes.set(3);
        onMutation();
        this.descText = descText;
        return this;
    }

    public TeamMemberItemModel userName(@Nullable String userName) {
        assignedAttributes.set(4);
        onMutation();
        this.userName = userName;
        return this;
    }

    /**
     * Booleans have no null state; false is both the default and an explicit value.
     */
    public TeamMemberItemModel isReward(boolean isReward) {
        assignedAttributes.set(5);
        onMutation();
        this.isReward = isReward;
        return this;
    }

    public TeamMemberItemModel title(@Nullable String title) {
        assignedAttributes.set(6);
        onMutation();
        this.title = title;
        return this;
    }

    public TeamMemberItemModel time(@Nullable String time) {
        assignedAttributes.set(7);
        onMutation();
        this.time = time;
        return this;
    }

    public TeamMemberItemModel isShowDivider(boolean isShowDivider) {
        assignedAttributes.set(8);
        onMutation();
        this.isShowDivider = isShowDivider;
        return this;
    }

    public TeamMemberItemModel isShowContact(boolean isShowContact) {
        assignedAttributes.set(9);
        onMutation();
        this.isShowContact = isShowContact;
        return this;
    }

    public TeamMemberItemModel isNew(boolean isNew) {
        assignedAttributes.set(10);
        onMutation();
        this.isNew = isNew;
        return this;
    }

    /**
     * The value is stored as given with no range check. It goes to the view through setPosition
     * and counts by value in equals.
     */
    public TeamMemberItemModel position(int position) {
        assignedAttributes.set(11);
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * The view receives this through a direct field assignment, and unbind clears it again.
     */
    public TeamMemberItemModel listener(@Nullable TeamMemberItemView.ContactListener listener) {
        assignedAttributes.set(12);
        onMutation();
        this.listener = listener;
        return this;
    }

    public TeamMemberItemModel avatarOptions(@Nullable DisplayImageOptions avatarOptions) {
        assignedAttributes.set(13);
        onMutation();
        this.avatarOptions = avatarOptions;
        return this;
    }

    public TeamMemberItemModel rankOptions(@Nullable DisplayImageOptions rankOptions) {
        assignedAttributes.set(14);
        onMutation();
        this.rankOptions = rankOptions;
        return this;
    }

    /**
     * The id and layout overrides only narrow the return type so calls can chain on this class.
     */
    @Override
    public TeamMemberItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TeamMemberItemModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TeamMemberItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TeamMemberItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TeamMemberItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public TeamMemberItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TeamMemberItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public TeamMemberItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Always claims the whole row. Example: with totalSpanCount 4 it returns 4, whatever the
     * position or item count.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Strings and booleans compare by value. Listeners and options compare only by nullness.
     * Position compares by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeamMemberItemModel)) {
            return false;
        }
        // The base model's own state is compared before any attribute here.
        if (!super.equals(o)) {
            return false;
        }
        TeamMemberItemModel that = (TeamMemberItemModel) o;
        // Presence of the four lifecycle listeners counts as well, so a model with onBind set
        // never equals one without it.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
            return false;
        }
        if (rankIconUrl != null ? !rankIconUrl.equals(that.rankIconUrl) : that.rankIconUrl != null) {
            return false;
        }
        if (shopDescText != null ? !shopDescText.equals(that.shopDescText) : that.shopDescText != null) {
            return false;
        }
        if (descText != null ? !descText.equals(that.descText) : that.descText != null) {
            return false;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            return false;
        }
        if (isReward != that.isReward) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            return false;
        }
        if (isShowDivider != that.isShowDivider) {
            return false;
        }
        if (isShowContact != that.isShowContact) {
            return false;
        }
        if (isNew != that.isNew) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        // The last three checks use nullness only: two models with different non-null options or
        // listeners are equal.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if ((avatarOptions == null) != (that.avatarOptions == null)) {
            return false;
        }
        return (rankOptions == null) == (that.rankOptions == null);
    }

    /**
     * Must stay in step with equals: the same fields and the same nullness-only rule.
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds one field's term, with int overflow wrapping
        // silently. Example: from r, a true isReward gives 31 * r + 1. position is added raw, so a
        // negative position lowers the sum.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (rankIconUrl != null ? rankIconUrl.hashCode() : 0);
        result = 31 * result + (shopDescText != null ? shopDescText.hashCode() : 0);
        result = 31 * result + (descText != null ? descText.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (isReward ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (isShowDivider ? 1 : 0);
        result = 31 * result + (isShowContact ? 1 : 0);
        result = 31 * result + (isNew ? 1 : 0);
        // If equals starts comparing a field by value, the matching term here must hash that value
        // too. Otherwise equal models could get different hashes.
        result = 31 * result + position;
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (avatarOptions != null ? 1 : 0);
        result = 31 * result + (rankOptions != null ? 1 : 0);
        return result;
    }

    /**
     * Lists the attributes in a fixed order under its own labels, then appends the base model's
     * text.
     */
    @Override
    public String toString() {
        return "TeamMemberItemViewModel_{userPortrait_String=" + avatarUrl + ", userRank_String=" + rankIconUrl
                + ", shopDesc_String=" + shopDescText
                + ", desc_String=" + descText + ", userName_String=" + userName + ", isReward_Boolean=" + isReward
                + ", title_String=" + title
                + ", time_String=" + time + ", isShowDivider_Boolean=" + isShowDivider
                + ", isShowContact_Boolean=" + isShowContact
                + ", isNew_Boolean=" + isNew + ", position_Int=" + position + ", listener_Listener=" + listener
                + ", imageOptions_DisplayImageOptions=" + avatarOptions
                + ", rankImageOptions_DisplayImageOptions=" + rankOptions + "}"
                + super.toString();
    }
}
