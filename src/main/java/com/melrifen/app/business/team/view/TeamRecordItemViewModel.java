/*
 * Describes one row of a team record list for a RecyclerView driven by Epoxy. It holds five
 * nullable strings and a divider flag, set through chained setters and pushed into a
 * TeamRecordItemView when the row is bound. addDesc and delDesc are written straight into the
 * view's prefix and suffix fields. The other values go through setters. After each bind, any bound
 * listener runs, the state check runs, and the view's refreshShopNumChange is called. equals and
 * hashCode compare every value and only the presence of each listener, which lets Epoxy tell
 * changed rows apart.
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

public class TeamRecordItemViewModel extends EpoxyModel<TeamRecordItemView>
        implements GeneratedModel<TeamRecordItemView> {

  /**
   * Listeners count in equals and hashCode only by being null or non-null. Swapping one listener
   * for another does not make two models unequal.
   */
  private OnModelBoundListener<TeamRecordItemViewModel, TeamRecordItemView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<TeamRecordItemViewModel, TeamRecordItemView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<TeamRecordItemViewModel, TeamRecordItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<TeamRecordItemViewModel, TeamRecordItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  // Tracks which attributes have been set
  private final BitSet assignedFields = new BitSet(6);
  /**
   * Bits set in assignedFields by setter: addDesc 0, delDesc 1, shopNum 2, desc 3, time 4,
   * isShowDivider 5. A bit is set even when the value passed is null or false.
   */
  @Nullable private String addDesc;
  private boolean isShowDivider;  // 是否显示分隔线
  @Nullable private String delDesc;
  @Nullable private String shopNum;
  @Nullable private String desc;
  @Nullable private String time;

  /**
   * Starts every string as null and the divider flag as false. A model bound with no setters
   * called therefore clears all six values in the view.
   */
  public TeamRecordItemViewModel() {
    this.addDesc = null;
    this.delDesc = null;
    this.shopNum = null;
    this.desc = null;
    this.time = null;
    this.isShowDivider = false;
  }

  @Override
  public void unbind(TeamRecordItemView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Setter order: mark the bit, call onMutation, write the field, and return this for chaining.
   */
  public TeamRecordItemViewModel desc(@Nullable String desc) {
    this.assignedFields.set(3);
    onMutation();
    this.desc = desc;
    return this;
  }

  public TeamRecordItemViewModel shopNum(@Nullable String shopNum) {
    this.assignedFields.set(2);
    onMutation();
    this.shopNum = shopNum;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TeamRecordItemViewModel)) return false;
    if (!super.equals(o)) return false;
    TeamRecordItemViewModel that = (TeamRecordItemViewModel) o;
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
    if (addDesc != null ? !addDesc.equals(that.addDesc) : that.addDesc != null) {
      return false;
    }
    if (delDesc != null ? !delDesc.equals(that.delDesc) : that.delDesc != null) {
      return false;
    }
    if (shopNum != null ? !shopNum.equals(that.shopNum) : that.shopNum != null) {
      return false;
    }
    if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
      return false;
    }
    if (time != null ? !time.equals(that.time) : that.time != null) {
      return false;
    }
    if (isShowDivider != that.isShowDivider) {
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
    result = 31 * result + (addDesc != null ? addDesc.hashCode() : 0);
    result = 31 * result + (delDesc != null ? delDesc.hashCode() : 0);
    result = 31 * result + (shopNum != null ? shopNum.hashCode() : 0);
    result = 31 * result + (desc != null ? desc.hashCode() : 0);
    result = 31 * result + (time != null ? time.hashCode() : 0);
    result = 31 * result + (isShowDivider ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TeamRecordItemViewModel_{" +
        "addDesc_String=" + addDesc +
        ", delDesc_String=" + delDesc +
        ", shopNum_String=" + shopNum +
        ", desc_String=" + desc +
        ", time_String=" + time +
        ", isShowDivider_Boolean=" + isShowDivider +
        "}" + super.toString();
  }

  public TeamRecordItemViewModel time(@Nullable String time) {
    this.assignedFields.set(4);
    onMutation();
    this.time = time;
    return this;
  }

  public TeamRecordItemViewModel delDesc(@Nullable String delDesc) {
    this.assignedFields.set(1);
    onMutation();
    this.delDesc = delDesc;
    return this;
  }

  public TeamRecordItemViewModel isShowDivider(boolean isShowDivider) {
    this.assignedFields.set(5);
    onMutation();
    this.isShowDivider = isShowDivider;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, TeamRecordItemView object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(TeamRecordItemView object) {
    super.bind(object);
    object.prefix = addDesc;
    object.suffix = delDesc;
    object.setIsShowDivider(isShowDivider);
    object.setDesc(desc);
    object.setShopNum(shopNum);
    object.setTime(time);
  }

  @Override
  public void bind(TeamRecordItemView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof TeamRecordItemViewModel)) {
      bind(object);
      return;
    }
    TeamRecordItemViewModel that = (TeamRecordItemViewModel) previousModel;
    super.bind(object);
    if ((addDesc != null ? !addDesc.equals(that.addDesc) : that.addDesc != null)) {
      object.prefix = addDesc;
    }
    if ((delDesc != null ? !delDesc.equals(that.delDesc) : that.delDesc != null)) {
      object.suffix = delDesc;
    }
    if (isShowDivider != that.isShowDivider) {
      object.setIsShowDivider(isShowDivider);
    }
    if ((desc != null ? !desc.equals(that.desc) : that.desc != null)) {
      object.setDesc(desc);
    }
    if ((shopNum != null ? !shopNum.equals(that.shopNum) : that.shopNum != null)) {
      object.setShopNum(shopNum);
    }
    if ((time != null ? !time.equals(that.time) : that.time != null)) {
      object.setTime(time);
    }
  }

  @Override
  public void handlePostBind(TeamRecordItemView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.refreshShopNumChange();
  }

  /**
   * The listener is not tracked in assignedFields. onMutation still runs because the listener's
   * presence takes part in equals and hashCode.
   */
  public TeamRecordItemViewModel onModelBoundListener(OnModelBoundListener<TeamRecordItemViewModel, TeamRecordItemView> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  public TeamRecordItemViewModel addDesc(@Nullable String addDesc) {
    this.assignedFields.set(0);
    onMutation();
    this.addDesc = addDesc;
    return this;
  }

  @Override
  public TeamRecordItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public TeamRecordItemViewModel id(@Nullable CharSequence charSequence) {
    super.id(charSequence);
    return this;
  }

  @Override
  public TeamRecordItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public TeamRecordItemViewModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public TeamRecordItemViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TeamRecordItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public TeamRecordItemViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_team_record;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }
}
