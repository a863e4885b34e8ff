/*
 * Describes the user home header as an Epoxy model for a RecyclerView: a caller fills it through
 * chained setters, the controller adds it, and Epoxy binds it to a UserHomeHeaderView. Each setter
 * marks a bit in assignedBits and calls onMutation before it stores its value. On bind the fields
 * are pushed into the view, either all of them or, when a previous model of the same type is
 * given, only those that differ. equals and hashCode cover the same fields plus the inherited
 * divider settings, so Epoxy's diffing and its checks against changes after adding both rely on
 * them. unbind clears the view's ticker, lifecycle owner and listener.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.userhome.UserHomeJoinInfo;

import java.util.BitSet;

/**
 * Extends DividerModel, so super.bind, super.equals and super.hashCode, and the divider fields
 * compared further down, come from that base; the view type is fixed to UserHomeHeaderView.
 */
public class UserHomeHeaderViewModel extends DividerModel<UserHomeHeaderView> implements GeneratedModel<UserHomeHeaderView> {
    /**
     * Optional Epoxy callbacks, compared and hashed only by whether they are set; the bound and
     * unbound ones are fired from handlePostBind and unbind.
     */
    private OnModelUnboundListener<UserHomeHeaderViewModel, UserHomeHeaderView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<UserHomeHeaderViewModel, UserHomeHeaderView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<UserHomeHeaderViewModel, UserHomeHeaderView> onModelVisibilityChangedListener;
    private OnModelBoundListener<UserHomeHeaderViewModel, UserHomeHeaderView> onModelBoundListener;
    /**
     * One bit per setter records which properties were assigned; the setters here use indexes 0
     * through 14.
     */
    private final BitSet assignedBits = new BitSet(21);
    /**
     * Handed to the view's countdownTimer field on bind and, unlike the ticker, compared with
     * equals.
     */
    @Nullable
    private ServerTimeSync countDownHelper = null;
    private boolean loggedIn = false;
    @Nullable
    private String avatar = null;
    @Nullable
    private CharSequence userName = null;
    @Nullable
    private String userRankIcon = null;
    @Nullable
    private CharSequence userRankName = null;
    @Nullable
    private UserHomeJoinInfo userLevelJoin = null;
    @Nullable
    private CharSequence walletBalance = null;
    @Nullable
    private CharSequence totalRebates = null;
    @Nullable
    private CharSequence redPacket = null;
    @Nullable
    private CharSequence redPacketExpire = null;
    /**
     * Compared only as null versus non-null in equals, hashCode and the diffing bind, so replacing
     * one ticker with another does not by itself make two models differ.
     */
    @Nullable
    private LiveData<Long> countdownTicker = null;
    @Nullable
    private LifecycleOwner lifecycleOwner = null;
    @Nullable
    private UserHomeHeaderView.Listener listener = null;

    /**
     * Full bind, used when there is no usable previous model: super.bind runs first, then every
     * property is pushed into the view. The ticker, lifecycle owner and countdown helper are
     * assigned straight to view fields rather than through setters.
     */
    @Override
    public void bind(UserHomeHeaderView object) {
        super.bind(object);
        object.setUserRankIcon(userRankIcon);
        object.setAvatar(avatar);
        object.remainingTime = countdownTicker;
        object.setUserLevelJoin(userLevelJoin);
        object.setLoggedIn(loggedIn);
        object.setTotalRebates(totalRebates);
        object.setWalletBalance(walletBalance);
        object.setUserRankName(userRankName);
        object.setUserName(userName);
        object.setRedPacketExpire(redPacketExpire);
        object.lifecycleOwner = lifecycleOwner;
        object.setListener(listener);
        object.countdownTimer = countDownHelper;
        object.setRedPacket(redPacket);
    }

    /**
     * Rebinds only what changed since previousModel, which Epoxy passes when a view is reused for
     * an updated model; any other model type falls back to the full bind. For example, if only
     * walletBalance goes from "10" to "12", only setWalletBalance is called.
     */
    @Override
    public void bind(UserHomeHeaderView object, EpoxyModel<?> previousModel) {
        if (!(previousModel instanceof UserHomeHeaderViewModel)) {
            bind(object);
            return;
        }
        UserHomeHeaderViewModel that = (UserHomeHeaderViewModel) previousModel;
        super.bind(object);
        // Each check of this form is null-safe: the setter runs when exactly one side is null, or
        // when both are non-null and not equal; two nulls count as equal.
        if ((userRankIcon != null) ? !userRankIcon.equals(that.userRankIcon) : that.userRankIcon != null) {
            object.setUserRankIcon(userRankIcon);
        }
        if ((avatar != null) ? !avatar.equals(that.avatar) : that.avatar != null) {
            object.setAvatar(avatar);
        }
        // Only a switch between null and non-null reassigns the ticker; two different non-null
        // tickers count as unchanged here, matching how equals treats this field.
        if ((countdownTicker == null) != (that.countdownTicker == null)) {
            object.remainingTime = countdownTicker;
        }
        if ((userLevelJoin != null) ? !userLevelJoin.equals(that.userLevelJoin) : that.userLevelJoin != null) {
            object.setUserLevelJoin(userLevelJoin);
        }
        if (loggedIn != that.loggedIn) {
            object.setLoggedIn(loggedIn);
        }
        if ((totalRebates != null) ? !totalRebates.equals(that.totalRebates) : that.totalRebates != null) {
            object.setTotalRebates(totalRebates);
        }
        if ((walletBalance != null) ? !walletBalance.equals(that.walletBalance) : that.walletBalance != null) {
            object.setWalletBalance(walletBalance);
        }
        if ((userRankName != null) ? !userRankName.equals(that.userRankName) : that.userRankName != null) {
            object.setUserRankName(userRankName);
        }
        if ((userName != null) ? !userName.equals(that.userName) : that.userName != null) {
            object.setUserName(userName);
        }
        if ((redPacketExpire != null) ? !redPacketExpire.equals(that.redPacketExpire) : that.redPacketExpire != null) {
            object.setRedPacketExpire(redPacketExpire);
        }
        // The lifecycle owner and listener follow the same presence-only rule as the ticker.
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            object.lifecycleOwner = lifecycleOwner;
        }
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        // Compared with equals, so a new helper that is not equal to the old one is reassigned
        // even when both are non-null.
        if ((countDownHelper != null) ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            object.countdownTimer = countDownHelper;
        }
        if ((redPacket != null) ? !redPacket.equals(that.redPacket) : that.redPacket != null) {
            object.setRedPacket(redPacket);
        }
    }

    /**
     * Epoxy calls this before binding; with debug validation on, it throws if the model's hashCode
     * no longer matches the value recorded when the model was added, meaning a setter ran after
     * adding.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, UserHomeHeaderView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Runs after bind: the bound listener fires first, then the hash check catches changes made
     * during bind or by that listener. Only then is refreshCountdown called, by which point the
     * ticker, lifecycle owner and countdown helper are already set on the view.
     */
    @Override
    public void handlePostBind(final UserHomeHeaderView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.refreshCountdown();
    }

    /**
     * Drops the view's references to the ticker, lifecycle owner and listener so a recycled view
     * does not keep them. Display values such as name and balance stay in place and are
     * overwritten on the next bind.
     */
    @Override
    public void unbind(UserHomeHeaderView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        object.remainingTime = null;
        object.lifecycleOwner = null;
        object.setListener(null);
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only narrow the return type so calls can
     * be chained on this class.
     */
    @Override
    public UserHomeHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public UserHomeHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * Adds the model to the controller, then lets Epoxy record the state that handlePreBind and
     * handlePostBind later compare against. Setting properties after this point fails those
     * checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Every setter follows the same order: mark its bit, call onMutation so the base model can
     * reject a change once the model is in use, then store the value and return this for chaining.
     */
    public UserHomeHeaderViewModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
        this.assignedBits.set(0);
        onMutation();
        this.countDownHelper = countDownHelper;
        return this;
    }

    public UserHomeHeaderViewModel setLoggedIn(boolean value) {
        this.assignedBits.set(1);
        onMutation();
        this.loggedIn = value;
        return this;
    }

    public UserHomeHeaderViewModel setAvatar(@Nullable String avatar) {
        this.assignedBits.set(2);
        onMutation();
        this.avatar = avatar;
        return this;
    }

    public UserHomeHeaderViewModel setUserName(@Nullable CharSequence userName) {
        this.assignedBits.set(3);
        onMutation();
        this.userName = userName;
        return this;
    }

    public UserHomeHeaderViewModel setUserRankIcon(@Nullable String userRankIcon) {
        this.assignedBits.set(4);
        onMutation();
        this.userRankIcon = userRankIcon;
        return this;
    }

    public UserHomeHeaderViewModel setUserRankName(@Nullable CharSequence userRankName) {
        this.assignedBits.set(5);
        onMutation();
        this.userRankName = userRankName;
        return this;
    }

    public UserHomeHeaderViewModel setUserLevelJoin(@Nullable UserHomeJoinInfo userLevelJoin) {
        this.assignedBits.set(6);
        onMutation();
        this.userLevelJoin = userLevelJoin;
        return this;
    }

    public UserHomeHeaderViewModel setWalletBalance(@Nullable CharSequence walletBalance) {
        this.assignedBits.set(7);
        onMutation();
        this.walletBalance = walletBalance;
        return this;
    }

    public UserHomeHeaderViewModel setTotalRebates(@Nullable CharSequence totalRebates) {
        this.assignedBits.set(8);
        onMutation();
        this.totalRebates = totalRebates;
        return this;
    }

    public UserHomeHeaderViewModel setRedPacket(@Nullable CharSequence redPacket) {
        this.assignedBits.set(9);
        onMutation();
        this.redPacket = redPacket;
        return this;
    }

    public UserHomeHeaderViewModel setRedPacketExpire(@Nullable CharSequence redPacketExpire) {
        this.assignedBits.set(10);
        onMutation();
        this.redPacketExpire = redPacketExpire;
        return this;
    }

    public UserHomeHeaderViewModel setCountdownTicker(@Nullable LiveData<Long> countdownTicker) {
        this.assignedBits.set(11);
        onMutation();
        this.countdownTicker = countdownTicker;
        return this;
    }

    public UserHomeHeaderViewModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.assignedBits.set(12);
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public UserHomeHeaderViewModel setListener(@Nullable UserHomeHeaderView.Listener listener) {
        this.assignedBits.set(13);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Writes the inherited defaultDivider field rather than a field of this class; toString labels
     * that field showBottomSpace.
     */
    public UserHomeHeaderViewModel setShowBottomSpace(boolean showBottomSpace) {
        this.assignedBits.set(14);
        onMutation();
        this.defaultDivider = showBottomSpace;
        return this;
    }

    /**
     * Layout inflated for this model unless layout(int) has set another one.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_user_home_header_view;
    }

    /**
     * Always spans the full row: in a grid of 3 spans it returns 3, whatever the position or item
     * count.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Two models are equal only if every property matches: text and object fields by equals; the
     * listeners, ticker and lifecycle owner by presence only; the divider fields by value. Epoxy
     * uses this to decide whether a model changed and must be rebound.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserHomeHeaderViewModel)) {
            return false;
        }
        // The base-class comparison runs first, and any difference there ends the check.
        if (!super.equals(o)) {
            return false;
        }
        UserHomeHeaderViewModel that = (UserHomeHeaderViewModel) o;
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
        if ((countDownHelper != null) ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            return false;
        }
        if (loggedIn != that.loggedIn) {
            return false;
        }
        if ((avatar != null) ? !avatar.equals(that.avatar) : that.avatar != null) {
            return false;
        }
        if ((userName != null) ? !userName.equals(that.userName) : that.userName != null) {
            return false;
        }
        if ((userRankIcon != null) ? !userRankIcon.equals(that.userRankIcon) : that.userRankIcon != null) {
            return false;
        }
        if ((userRankName != null) ? !userRankName.equals(that.userRankName) : that.userRankName != null) {
            return false;
        }
        if ((userLevelJoin != null) ? !userLevelJoin.equals(that.userLevelJoin) : that.userLevelJoin != null) {
            return false;
        }
        if ((walletBalance != null) ? !walletBalance.equals(that.walletBalance) : that.walletBalance != null) {
            return false;
        }
        if ((totalRebates != null) ? !totalRebates.equals(that.totalRebates) : that.totalRebates != null) {
            return false;
        }
        if ((redPacket != null) ? !redPacket.equals(that.redPacket) : that.redPacket != null) {
            return false;
        }
        if ((redPacketExpire != null) ? !redPacketExpire.equals(that.redPacketExpire) : that.redPacketExpire != null) {
            return false;
        }
        if ((countdownTicker == null) != (that.countdownTicker == null)) {
            return false;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        // The remaining fields are inherited from DividerModel and compared by value.
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        return insetEnd == that.insetEnd;
    }

    /**
     * Folds the same fields as equals with the multiplier 31, so equal models hash alike, and the
     * result is also what the mutation checks compare. Presence-only fields add 1 or 0: with a
     * base value of 0 and only a bound listener set, the first step gives 31*0+1 = 1, and each
     * later step that adds 0 multiplies it by 31. Overflow wraps silently, as Java int arithmetic
     * does.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (countDownHelper != null ? countDownHelper.hashCode() : 0);
        result = 31 * result + (loggedIn ? 1 : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (userRankIcon != null ? userRankIcon.hashCode() : 0);
        result = 31 * result + (userRankName != null ? userRankName.hashCode() : 0);
        result = 31 * result + (userLevelJoin != null ? userLevelJoin.hashCode() : 0);
        result = 31 * result + (walletBalance != null ? walletBalance.hashCode() : 0);
        result = 31 * result + (totalRebates != null ? totalRebates.hashCode() : 0);
        result = 31 * result + (redPacket != null ? redPacket.hashCode() : 0);
        result = 31 * result + (redPacketExpire != null ? redPacketExpire.hashCode() : 0);
        result = 31 * result + (countdownTicker != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        // Int fields are added directly: a dividerHeight of 8 adds 8 at this step before the later
        // multiplications.
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * Lists every property for debugging. The inherited divider fields appear under the labels
     * used here, for example defaultDivider as showBottomSpace and insetStart as
     * dividerLeftMargin, and the base model's own text is appended at the end.
     */
    @Override
    public String toString() {
        return "UserHomeHeaderViewModel_{countDownHelper_CountDownHelper=" + countDownHelper + ", loggedIn_Boolean=" + loggedIn
                + ", avatar_String=" + avatar + ", userName_CharSequence=" + userName + ", userRankIcon_String=" + userRankIcon
                + ", userRankName_CharSequence=" + userRankName + ", userLevelJoin_UserHomeJoinInfo=" + userLevelJoin
                + ", walletBalance_CharSequence=" + walletBalance + ", totalRebates_CharSequence=" + totalRebates
                + ", redPacket_CharSequence=" + redPacket + ", redPacketExpire_CharSequence=" + redPacketExpire
                + ", countdownTicker_LiveData=" + countdownTicker + ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner
                + ", listener_Listener=" + listener + ", showBottomSpace=" + defaultDivider
                + ", bottomSpace=" + dividerHeight + ", fillBottomSpace=" + showInset
                + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider=" + useHalfPixel
                + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin=" + insetEnd + "}"
                + super.toString();
    }
}
