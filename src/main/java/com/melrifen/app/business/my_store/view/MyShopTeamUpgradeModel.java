/*
 * Describes the team upgrade row as an Epoxy model built on DividerModel. Chained setters store
 * four optional strings and a click listener, and bottomSpace writes the inherited dividerHeight.
 * bind copies the strings and listener onto plain fields of MyShopTeamUpgradeView, the diff bind
 * copies only the changed ones, and handlePostBind then calls refresh on the view. equals and
 * hashCode also cover the inherited divider state, so a change there alone makes Epoxy treat the
 * model as changed.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class MyShopTeamUpgradeModel extends DividerModel<MyShopTeamUpgradeView>
    implements GeneratedModel<MyShopTeamUpgradeView> {
  private OnModelBoundListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> boundListener;
  private OnModelUnboundListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> unboundListener;
  private OnModelVisibilityStateChangedListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> visibilityChangedListener;
  /**
   * Records which setters were called, using bits 0 to 4 and 6. addTo in this class enforces no
   * required attribute, so every value may stay at its default.
   */
  private final BitSet assignedFlags = new BitSet(12);
  @Nullable
  private String firstDesc_String = null;

  @Nullable
  private String applyDesc_String = null;

  @Nullable
  private String applyStatusDesc_String = null;

  @Nullable
  private String url_String = null;

  @Nullable
  private MyShopTeamUpgradeView.ApplyClickListener listener_Listener = null;

  @Override
  public MyShopTeamUpgradeModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel id(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel layout(@LayoutRes int layoutId) {
    super.layout(layoutId);
    return this;
  }

  public MyShopTeamUpgradeModel firstDesc(@Nullable String firstDesc) {
    assignedFlags.set(0);
    // onMutation comes before the assignment, so Epoxy's debug validation can reject a change made
    // after the model was added to a controller.
    onMutation();
    firstDesc_String = firstDesc;
    return this;
  }

  public MyShopTeamUpgradeModel applyDesc(@Nullable String applyDesc) {
    assignedFlags.set(1);
    onMutation();
    applyDesc_String = applyDesc;
    return this;
  }

  public MyShopTeamUpgradeModel applyStatusDesc(@Nullable String applyStatusDesc) {
    assignedFlags.set(2);
    onMutation();
    applyStatusDesc_String = applyStatusDesc;
    return this;
  }

  public MyShopTeamUpgradeModel url(@Nullable String url) {
    assignedFlags.set(3);
    onMutation();
    url_String = url;
    return this;
  }

  public MyShopTeamUpgradeModel listener(@Nullable MyShopTeamUpgradeView.ApplyClickListener listener) {
    assignedFlags.set(4);
    onMutation();
    listener_Listener = listener;
    return this;
  }

  public MyShopTeamUpgradeModel bottomSpace(@Px int bottomSpace) {
    assignedFlags.set(6);
    onMutation();
    // bottomSpace has no field of its own; it writes the inherited dividerHeight, which equals,
    // hashCode and toString then include.
    this.dividerHeight = bottomSpace;
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MyShopTeamUpgradeModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // No required-attribute check follows, so a model with no setter called can still be added;
    // its strings then bind as null.
    addWithDebugValidation(controller);
  }

  @Override
  public void bind(MyShopTeamUpgradeView object) {
    super.bind(object);
    // The model's names map to different view fields: firstDesc to unappliedDesc, applyStatusDesc
    // to appliedStatus, url to applyId and applyDesc to appliedDesc.
    object.unappliedDesc = firstDesc_String;
    object.listener = listener_Listener;
    object.appliedStatus = applyStatusDesc_String;
    object.applyId = url_String;
    object.appliedDesc = applyDesc_String;
  }

  @Override
  public void bind(MyShopTeamUpgradeView object, EpoxyModel<?> previousModel) {
    // A previous model of another type gives no values to compare against, so every field is
    // written.
    if (!(previousModel instanceof MyShopTeamUpgradeModel)) {
      bind(object);
      return;
    }
    MyShopTeamUpgradeModel that = (MyShopTeamUpgradeModel) previousModel;
    // super.bind runs on the diff path too, so DividerModel's bind step happens on every rebind;
    // only this class's own fields are compared with the previous model.
    super.bind(object);
    if ((firstDesc_String == null)
        ? that.firstDesc_String != null
        : !firstDesc_String.equals(that.firstDesc_String)) {
      object.unappliedDesc = firstDesc_String;
    }
    // Only a change between a set and an unset listener reassigns it; a different non-null
    // listener leaves the view's current one in place.
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      object.listener = listener_Listener;
    }
    if ((applyStatusDesc_String == null)
        ? that.applyStatusDesc_String != null
        : !applyStatusDesc_String.equals(that.applyStatusDesc_String)) {
      object.appliedStatus = applyStatusDesc_String;
    }
    if ((url_String == null)
        ? that.url_String != null
        : !url_String.equals(that.url_String)) {
      object.applyId = url_String;
    }
    if ((applyDesc_String == null)
        ? that.applyDesc_String != null
        : !applyDesc_String.equals(that.applyDesc_String)) {
      object.appliedDesc = applyDesc_String;
    }
  }

  @Override
  public void handlePostBind(MyShopTeamUpgradeView object, int position) {
    // The field is copied to a local before the null check and the call.
    OnModelBoundListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> boundListener = this.boundListener;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // refresh runs after either bind path and after the validation, so it sees every field the
    // bind assigned, even on a diff bind that assigned none.
    object.refresh();
  }

  @Override
  public void unbind(MyShopTeamUpgradeView object) {
    super.unbind(object);
    OnModelUnboundListener<MyShopTeamUpgradeModel, MyShopTeamUpgradeView> unboundListener = this.unboundListener;
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
    // Clears the listener so a recycled view keeps no reference to it; the next full bind assigns
    // it again.
    object.listener = null;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, MyShopTeamUpgradeView object,
      int position) {
    // Runs before bind writes anything to the view, so a setter called between addTo and binding
    // is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MyShopTeamUpgradeModel)) return false;
    if (!super.equals(o)) return false;
    MyShopTeamUpgradeModel that = (MyShopTeamUpgradeModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((firstDesc_String == null) ? that.firstDesc_String != null : !firstDesc_String.equals(that.firstDesc_String)) {
      return false;
    }
    if ((applyDesc_String == null) ? that.applyDesc_String != null : !applyDesc_String.equals(that.applyDesc_String)) {
      return false;
    }
    if ((applyStatusDesc_String == null) ? that.applyStatusDesc_String != null : !applyStatusDesc_String.equals(that.applyStatusDesc_String)) {
      return false;
    }
    if ((url_String == null) ? that.url_String != null : !url_String.equals(that.url_String)) {
      return false;
    }
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      return false;
    }
    // Inherited divider fields are compared by value after this class's own fields; any
    // difference, such as another dividerHeight, makes the models unequal.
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
    if (insetEnd != that.insetEnd) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listener fields add only 1 or 0, so swapping one non-null listener for another leaves the
    // hash unchanged, in line with equals.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (firstDesc_String != null ? firstDesc_String.hashCode() : 0);
    result = 31 * result + (applyDesc_String != null ? applyDesc_String.hashCode() : 0);
    result = 31 * result + (applyStatusDesc_String != null ? applyStatusDesc_String.hashCode() : 0);
    result = 31 * result + (url_String != null ? url_String.hashCode() : 0);
    result = 31 * result + (listener_Listener != null ? 1 : 0);
    result = 31 * result + (defaultDivider ? 1 : 0);
    // Int fields add their value directly, and Java int arithmetic wraps on overflow. Five more
    // steps follow this one, so two models differing only by a dividerHeight of 24 versus 25 end
    // 31^5 = 28629151 apart.
    result = 31 * result + dividerHeight;
    result = 31 * result + (showInset ? 1 : 0);
    result = 31 * result + insetType;
    result = 31 * result + (useHalfPixel ? 1 : 0);
    result = 31 * result + insetStart;
    result = 31 * result + insetEnd;
    return result;
  }

  @Override
  public String toString() {
    return "MyShopTeamUpgradeViewModel_{"
        + "firstDesc_String=" + firstDesc_String
        + ", applyDesc_String=" + applyDesc_String
        + ", applyStatusDesc_String=" + applyStatusDesc_String
        + ", url_String=" + url_String
        + ", listener_Listener=" + listener_Listener
        + ", showBottomSpace=" + defaultDivider
        + ", bottomSpace=" + dividerHeight
        + ", fillBottomSpace=" + showInset
        + ", bottomSpaceFillStyle=" + insetType
        + ", showBottomDivider=" + useHalfPixel
        + ", dividerLeftMargin=" + insetStart
        + ", dividerRightMargin=" + insetEnd
        + "}"
        + super.toString();
  }

  // Spans the full row.
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes this row take a whole row in a grid.
    return totalSpanCount;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used only when layout() was never called; a value passed to layout() replaces
    // it.
    return R.layout.layout_my_shop_team_upgrade;
  }
}
