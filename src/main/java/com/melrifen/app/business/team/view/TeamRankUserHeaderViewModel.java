/*
 * Describes one full-width header row of a list for a RecyclerView driven by Epoxy. It holds five
 * nullable strings: avatar URL, username, shop domain, rank icon URL and rank name. Callers set
 * these through chained setters and then add the model to an EpoxyController. At bind time the
 * values are pushed into a TeamRankUserHeaderView, either all at once or only those that differ
 * from the previously bound model. equals and hashCode cover every string and whether each
 * listener is present. Epoxy uses them to decide whether a row changed.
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
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class TeamRankUserHeaderViewModel extends EpoxyModel<TeamRankUserHeaderView>
        implements GeneratedModel<TeamRankUserHeaderView> {

  /**
   * The four listeners below take part in equals and hashCode only by being null or non-null. Two
   * models holding different listener instances therefore still compare equal.
   */
  private OnModelBoundListener<TeamRankUserHeaderViewModel, TeamRankUserHeaderView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<TeamRankUserHeaderViewModel, TeamRankUserHeaderView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<TeamRankUserHeaderViewModel, TeamRankUserHeaderView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<TeamRankUserHeaderViewModel, TeamRankUserHeaderView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  // Tracks which attributes have been set
  private final BitSet assignedFields = new BitSet(5);
  /**
   * Each string starts as null. Its setter sets one bit in assignedFields even when the value
   * passed is null: avatarUrl 0, username 1, shopDomain 2, userRankIconUrl 3, userRankName 4.
   */
  @Nullable private String avatarUrl;
  @Nullable private String username;
  @Nullable private String shopDomain;
  @Nullable private String userRankIconUrl;
  @Nullable private String userRankName;

  @Override
  public void unbind(TeamRankUserHeaderView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Every setter follows the same order: mark the bit, call onMutation so the base model learns of
   * the change, write the field, and return this so calls can be chained.
   */
  public TeamRankUserHeaderViewModel userRankIconUrl(@Nullable String userRankIconUrl) {
    this.assignedFields.set(3);
    onMutation();
    this.userRankIconUrl = userRankIconUrl;
    return this;
  }

  public TeamRankUserHeaderViewModel userRankName(@Nullable String userRankName) {
    this.assignedFields.set(4);
    onMutation();
    this.userRankName = userRankName;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TeamRankUserHeaderViewModel)) return false;
    if (!super.equals(o)) return false;
    TeamRankUserHeaderViewModel that = (TeamRankUserHeaderViewModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Each check is a null-safe equality test. If this value is null, the other must also be null.
    // Otherwise String.equals decides.
    if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
      return false;
    }
    if (username != null ? !username.equals(that.username) : that.username != null) {
      return false;
    }
    if (shopDomain != null ? !shopDomain.equals(that.shopDomain) : that.shopDomain != null) {
      return false;
    }
    if (userRankIconUrl != null ? !userRankIconUrl.equals(that.userRankIconUrl) : that.userRankIconUrl != null) {
      return false;
    }
    if (userRankName != null ? !userRankName.equals(that.userRankName) : that.userRankName != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
    result = 31 * result + (username != null ? username.hashCode() : 0);
    result = 31 * result + (shopDomain != null ? shopDomain.hashCode() : 0);
    result = 31 * result + (userRankIconUrl != null ? userRankIconUrl.hashCode() : 0);
    result = 31 * result + (userRankName != null ? userRankName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TeamRankUserHeaderViewModel_{" +
        "avatarUrl_String=" + avatarUrl +
        ", username_String=" + username +
        ", shopDomain_String=" + shopDomain +
        ", userRankIconUrl_String=" + userRankIconUrl +
        ", userRankName_String=" + userRankName +
        "}" + super.toString();
  }

  public TeamRankUserHeaderViewModel username(@Nullable String username) {
    this.assignedFields.set(1);
    onMutation();
    this.username = username;
    return this;
  }

  public TeamRankUserHeaderViewModel shopDomain(@Nullable String shopDomain) {
    this.assignedFields.set(2);
    onMutation();
    this.shopDomain = shopDomain;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, TeamRankUserHeaderView object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(TeamRankUserHeaderView object) {
    super.bind(object);
    object.setAvatarUrl(avatarUrl);
    object.setUserRankIconUrl(userRankIconUrl);
    object.setUserRankName(userRankName);
    object.setUsername(username);
    object.setShopDomain(shopDomain);
  }

  @Override
  public void bind(TeamRankUserHeaderView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof TeamRankUserHeaderViewModel)) {
      bind(object);
      return;
    }
    TeamRankUserHeaderViewModel that = (TeamRankUserHeaderViewModel) previousModel;
    super.bind(object);
    if ((avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null)) {
      object.setAvatarUrl(avatarUrl);
    }
    if ((userRankIconUrl != null ? !userRankIconUrl.equals(that.userRankIconUrl) : that.userRankIconUrl != null)) {
      object.setUserRankIconUrl(userRankIconUrl);
    }
    if ((userRankName != null ? !userRankName.equals(that.userRankName) : that.userRankName != null)) {
      object.setUserRankName(userRankName);
    }
    if ((username != null ? !username.equals(that.username) : that.username != null)) {
      object.setUsername(username);
    }
    if ((shopDomain != null ? !shopDomain.equals(that.shopDomain) : that.shopDomain != null)) {
      object.setShopDomain(shopDomain);
    }
  }

  @Override
  public void handlePostBind(TeamRankUserHeaderView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public TeamRankUserHeaderViewModel avatarUrl(@Nullable String avatarUrl) {
    this.assignedFields.set(0);
    onMutation();
    this.avatarUrl = avatarUrl;
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel id(@Nullable CharSequence charSequence) {
    super.id(charSequence);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public TeamRankUserHeaderViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.view_team_rank_user_header;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }
}
