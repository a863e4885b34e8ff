/*
 * Epoxy model that stores fifteen display values for one team member row and copies them onto a
 * TeamMemberItemView. Fluent setters record each value; addTo registers the model with a
 * controller and records its state. handlePreBind checks that state, bind copies values onto the
 * view (all of them, or only the changed ones when a prior model of this type is given), and
 * handlePostBind runs the bound listener, checks again and calls refresh. unbind drops the view's
 * listener and image option references. equals and hashCode define sameness both for Epoxy's
 * diffing and for the state checks.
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
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;

/**
 * Epoxy model that binds team member data onto a {@link TeamMemberItemView}.
 */
public class TeamMemberItemViewModel extends EpoxyModel<TeamMemberItemView> implements GeneratedModel<TeamMemberItemView> {

    /**
     * Called by handlePostBind after the values are on the view; set through onBind.
     */
    private OnModelBoundListener<TeamMemberItemViewModel, TeamMemberItemView> onModelBoundListener;
    /**
     * Called by unbind before the view's listener and image options are cleared.
     */
    private OnModelUnboundListener<TeamMemberItemViewModel, TeamMemberItemView> onModelUnboundListener;
    // Tracks which attributes have been assigned
    private final BitSet assignedAttributes = new BitSet(15);

    /**
     * Copied to the view's avatarUrl, not through a setter, so refresh must run before it shows.
     */
    @Nullable
    private String userPortrait = null;

    /**
     * Copied to the view's rankIconUrl; rankImageOptions goes with it.
     */
    @Nullable
    private String userRank = null;

    /**
     * Copied to the view's description field.
     */
    @Nullable
    private String shopDesc = null;

    /**
     * Copied to the view's rewardDesc field; it is separate from shopDesc.
     */
    @Nullable
    private String desc = null;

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

    /**
     * Passed to the view through setPosition and counted in equals and hashCode, so two rows with
     * the same data but different positions are not equal.
     */
    private int position = 0;

    /**
     * Copied to the view's listener and cleared from the view on unbind.
     */
    @Nullable
    private TeamMemberItemView.ContactListener listener = null;

    /**
     * Copied to the view's avatarOptions and used with userPortrait.
     */
    @Nullable
    private DisplayImageOptions imageOptions = null;

    @Nullable
    private DisplayImageOptions rankImageOptions = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    public void handlePreBind(EpoxyViewHolder viewHolder, TeamMemberItemView holder, int position) {
        // Fails if any setter ran after addTo, because a setter changes the hashCode recorded at
        // that time.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind of every attribute. description, rankIconUrl, avatarUrl, rewardDesc, listener and the
     * image options are assigned directly with no setter. handlePostBind then calls refresh
     * on the view.
     */
    @Override
    public void bind(TeamMemberItemView holder) {
        super.bind(holder);
        holder.description = this.shopDesc;
        holder.listener = this.listener;
        holder.setTitle(title);
        holder.setIsShowDivider(isShowDivider);
        holder.rankIconUrl = userRank;
        holder.avatarOptions = imageOptions;
        holder.rankOptions = rankImageOptions;
        holder.setPosition(position);
        holder.setIsShowContact(isShowContact);
        holder.avatarUrl = userPortrait;
        holder.setUserName(userName);
        holder.setIsReward(isReward);
        holder.setIsNew(isNew);
        holder.rewardDesc = desc;
        holder.setTime(time);
    }

    @Override
    public void bind(TeamMemberItemView holder, EpoxyModel<?> previouslyBoundModel) {
        // A null previous model or one of another type gives no baseline to compare, so every
        // value is copied.
        if (!(previouslyBoundModel instanceof TeamMemberItemViewModel)) {
            bind(holder);
            return;
        }

        TeamMemberItemViewModel that = (TeamMemberItemViewModel) previouslyBoundModel;
        // From here each value is copied only when it differs from the previous model. It uses the
        // same tests as equals. For example, if only time changes from "09:00" to "10:00", setTime
        // is the only call.
        super.bind(holder);
        if (shopDesc != null ? !shopDesc.equals(that.shopDesc) : that.shopDesc != null) {
            holder.description = this.shopDesc;
        }
        // Only a change between null and non-null reassigns the listener, which matches how equals
        // compares it.
        if ((listener == null) != (that.listener == null)) {
            holder.listener = this.listener;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            holder.setTitle(title);
        }
        if (isShowDivider != that.isShowDivider) {
            holder.setIsShowDivider(isShowDivider);
        }
        if (userRank != null ? !userRank.equals(that.userRank) : that.userRank != null) {
            holder.rankIconUrl = userRank;
        }
        // Image options follow the same null-ness test as the listener.
        if ((imageOptions == null) != (that.imageOptions == null)) {
            holder.avatarOptions = imageOptions;
        }
        if ((rankImageOptions == null) != (that.rankImageOptions == null)) {
            holder.rankOptions = rankImageOptions;
        }
        if (position != that.position) {
            holder.setPosition(position);
        }
        if (isShowContact != that.isShowContact) {
            holder.setIsShowContact(isShowContact);
        }
        if (userPortrait != null ? !userPortrait.equals(that.userPortrait) : that.userPortrait != null) {
            holder.avatarUrl = userPortrait;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            holder.setUserName(userName);
        }
        if (isReward != that.isReward) {
            holder.setIsReward(isReward);
        }
        if (isNew != that.isNew) {
            holder.setIsNew(isNew);
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            holder.rewardDesc = desc;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            holder.setTime(time);
        }
    }

    /**
     * The bound listener runs before the check, so a listener that mutates this model fails the
     * check. refresh comes last, once all values are on the view.
     */
    public void handlePostBind(TeamMemberItemView holder, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        holder.refresh();
    }

    public TeamMemberItemViewModel onBind(OnModelBoundListener<TeamMemberItemViewModel, TeamMemberItemView> listener) {
        // Registering a listener changes equals and hashCode by null-ness, so it goes through
        // onMutation like the value setters.
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    @Override
    public void unbind(TeamMemberItemView holder) {
        // The unbound listener gets the view while it still holds this model's values.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
        // Dropping these references keeps a recycled view from holding this row's listener or
        // image options. The text and URL fields stay until the next bind overwrites them.
        holder.listener = null;
        holder.avatarOptions = holder.rankOptions = null;
    }

    /**
     * Each setter marks its bit in assignedAttributes and calls onMutation() before the new value is
     * stored.
     */
    public TeamMemberItemViewModel userPortrait(@Nullable String userPortrait) {
        // The bit index follows setter order, from 0 for userPortrait through 14 for
        // rankImageOptions, and fits the BitSet sized 15.
        assignedAttributes.set(0);
        onMutation();
        this.userPortrait = userPortrait;
        return this;
    }

    public TeamMemberItemViewModel userRank(@Nullable String userRank) {
        assignedAttributes.set(1);
        onMutation();
        this.userRank = userRank;
        return this;
    }

    public TeamMemberItemViewModel shopDesc(@Nullable String shopDesc) {
        assignedAttributes.set(2);
        onMutation();
        this.shopDesc = shopDesc;
        return this;
    }

    public TeamMemberItemViewModel desc(@Nullable String desc) {
        assignedAttributes.set(3);
        onMutation();
        this.desc = desc;
        return this;
    }

    public TeamMemberItemViewModel userName(@Nullable String userName) {
        assignedAttributes.set(4);
        onMutation();
        this.userName = userName;
        return this;
    }

    public TeamMemberItemViewModel isReward(boolean isReward) {
        assignedAttributes.set(5);
        onMutation();
        this.isReward = isReward;
        return this;
    }

    public TeamMemberItemViewModel title(@Nullable String title) {
        assignedAttributes.set(6);
        onMutation();
        this.title = title;
        return this;
    }

    public TeamMemberItemViewModel time(@Nullable String time) {
        assignedAttributes.set(7);
        onMutation();
        this.time = time;
        return this;
    }

    public TeamMemberItemViewModel isShowDivider(boolean isShowDivider) {
        assignedAttributes.set(8);
        onMutation();
        this.isShowDivider = isShowDivider;
        return this;
    }

    public TeamMemberItemViewModel isShowContact(boolean isShowContact) {
        assignedAttributes.set(9);
        onMutation();
        this.isShowContact = isShowContact;
        return this;
    }

    public TeamMemberItemViewModel isNew(boolean isNew) {
        assignedAttributes.set(10);
        onMutation();
        this.isNew = isNew;
        return this;
    }

    public TeamMemberItemViewModel position(int position) {
        assignedAttributes.set(11);
        onMutation();
        this.position = position;
        return this;
    }

    public TeamMemberItemViewModel listener(@Nullable TeamMemberItemView.ContactListener listener) {
        assignedAttributes.set(12);
        onMutation();
        this.listener = listener;
        return this;
    }

    public TeamMemberItemViewModel imageOptions(@Nullable DisplayImageOptions imageOptions) {
        assignedAttributes.set(13);
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public TeamMemberItemViewModel rankImageOptions(@Nullable DisplayImageOptions rankImageOptions) {
        assignedAttributes.set(14);
        onMutation();
        this.rankImageOptions = rankImageOptions;
        return this;
    }

    /**
     * Each id, layout, spanSizeOverride, show and reset override hands off to EpoxyModel and
     * returns this model, so calls can be chained with the setters.
     */
    @Override
    public TeamMemberItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TeamMemberItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TeamMemberItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TeamMemberItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TeamMemberItemViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public TeamMemberItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TeamMemberItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public TeamMemberItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TeamMemberItemViewModel reset() {
        super.reset();
        return this;
    }

    /**
     * Strings and booleans are compared by value, while listeners and image options are compared
     * only by null-ness. position is compared by value in both equals and hashCode, as bind reapplies
     * it when it differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeamMemberItemViewModel)) {
            return false;
        }
        // The base comparison covers the fields EpoxyModel itself keeps, such as the id, before
        // the row values are checked.
        if (!super.equals(o)) {
            return false;
        }
        TeamMemberItemViewModel that = (TeamMemberItemViewModel) o;
        // Only whether a bound or unbound listener is registered affects equality, not which one.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if (userPortrait != null ? !userPortrait.equals(that.userPortrait) : that.userPortrait != null) {
            return false;
        }
        if (userRank != null ? !userRank.equals(that.userRank) : that.userRank != null) {
            return false;
        }
        if (shopDesc != null ? !shopDesc.equals(that.shopDesc) : that.shopDesc != null) {
            return false;
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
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
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if ((rankImageOptions == null) != (that.rankImageOptions == null)) {
            return false;
        }
        // A difference in position alone is enough to make two models unequal.
        return position == that.position;
    }

    @Override
    public int hashCode() {
        // Folds each term as acc * 31 + term in wrapping int arithmetic. Strings add their own
        // hashCode, booleans and references checked for null add 1 or 0, and position is added
        // last. So two models that differ only by position 4 versus 5 have hashes that differ by
        // exactly 1.
        return ((((((((((((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (userPortrait != null ? userPortrait.hashCode() : 0)) * 31
                + (userRank != null ? userRank.hashCode() : 0)) * 31
                + (shopDesc != null ? shopDesc.hashCode() : 0)) * 31
                + (desc != null ? desc.hashCode() : 0)) * 31
                + (userName != null ? userName.hashCode() : 0)) * 31
                + (isReward ? 1 : 0)) * 31
                + (title != null ? title.hashCode() : 0)) * 31
                + (time != null ? time.hashCode() : 0)) * 31
                + (isShowDivider ? 1 : 0)) * 31
                + (isShowContact ? 1 : 0)) * 31
                + (isNew ? 1 : 0)) * 31
                + (listener != null ? 1 : 0)) * 31
                + (imageOptions != null ? 1 : 0)) * 31
                + (rankImageOptions == null ? 0 : 1)) * 31
                + position;
    }

    @Override
    public String toString() {
        // Lists every row value, including the listener and option objects' own toString, followed
        // by the base model's text.
        return "TeamMemberItemViewModel_{userPortrait_String=" + userPortrait + ", userRank_String=" + userRank
                + ", shopDesc_String=" + shopDesc + ", desc_String=" + desc + ", userName_String=" + userName
                + ", isReward_Boolean=" + isReward + ", title_String=" + title + ", time_String=" + time
                + ", isShowDivider_Boolean=" + isShowDivider + ", isShowContact_Boolean=" + isShowContact
                + ", isNew_Boolean=" + isNew + ", position_Int=" + position + ", listener_Listener=" + listener
                + ", imageOptions_DisplayImageOptions=" + imageOptions
                + ", rankImageOptions_DisplayImageOptions=" + rankImageOptions + "}"
                + super.toString();
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always takes every span, so in a grid with span count 3 this row returns 3 and fills a
        // whole line.
        return totalSpanCount;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when the caller has not set a layout through layout().
        return R.layout.item_team_member;
    }
}
