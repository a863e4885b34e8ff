/*
 * Epoxy model that binds a nullable list of RebateIcon and a nullable
 * RebateGatherController.OnIconClickListener onto a RebateEntrancesView inflated from
 * layout_rebate_gather_entrances. Values are staged through the chainable setters and pushed to
 * the view in bind. They are also compared in equals and hashCode so Epoxy can diff models, where
 * the click listener and the four Epoxy callbacks count only by whether they are null. The pre-
 * and post-bind hooks check that the model was not changed after being added or while binding, and
 * unbind detaches the click listener.
 */
package com.melrifen.app.business.rebate.adapter;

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
import com.melrifen.app.model.rebate.RebateIcon;

import java.util.BitSet;
import java.util.List;

public class RebateEntrancesViewModel extends EpoxyModel<RebateEntrancesView>
    implements GeneratedModel<RebateEntrancesView> {

  private OnModelBoundListener<RebateEntrancesViewModel, RebateEntrancesView> boundListener;
  private OnModelUnboundListener<RebateEntrancesViewModel, RebateEntrancesView> unboundListener;
  private OnModelVisibilityChangedListener<RebateEntrancesViewModel, RebateEntrancesView> visibilityChangedListener;
  private OnModelVisibilityStateChangedListener<RebateEntrancesViewModel, RebateEntrancesView> visibilityStateChangedListener;
  /**
   * One bit per property: setData marks bit 0 and setListener marks bit 1; nothing in this class
   * clears them.
   */
  private final BitSet changedFlags = new BitSet(2);
  @Nullable private List<RebateIcon> data_List = null;
  @Nullable private RebateGatherController.OnIconClickListener listener_Listener = null;

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_rebate_gather_entrances;
  }

  /**
   * The full bind pushes both values, nulls included, so a recycled view does not keep the
   * previous row's data or listener.
   */
  @Override
  public void bind(RebateEntrancesView object) {
    super.bind(object);
    object.setData(data_List);
    object.setListener(listener_Listener);
  }

  /**
   * Diff bind, used when Epoxy has the previously bound model; a previous model of any other type
   * falls back to the full bind.
   */
  @Override
  public void bind(RebateEntrancesView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof RebateEntrancesViewModel)) {
      bind(object);
      return;
    }
    RebateEntrancesViewModel that = (RebateEntrancesViewModel) previousModel;
    super.bind(object);
    // Data is reset only when the lists differ by equals, with null matching only null; two
    // distinct lists holding equal icons skip setData.
    if (data_List != null ? !data_List.equals(that.data_List) : that.data_List != null) {
      object.setData(data_List);
    }
    // The listener is compared only by nullness, so replacing one non-null listener with another
    // leaves the view's current listener in place.
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      object.setListener(listener_Listener);
    }
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, RebateEntrancesView object, int position) {
    // Runs before bind; Epoxy compares the model's current hash with the one recorded when it was
    // added and reports this message if they differ.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(RebateEntrancesView object, int position) {
    OnModelBoundListener<RebateEntrancesViewModel, RebateEntrancesView> boundListener = this.boundListener;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    // Checked again after the bound callback, so a callback that mutates the model is reported
    // here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(RebateEntrancesView object) {
    super.unbind(object);
    OnModelUnboundListener<RebateEntrancesViewModel, RebateEntrancesView> unboundListener = this.unboundListener;
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
    // Cleared after the unbound callback so a recycled view stops firing clicks into this model's
    // listener.
    object.setListener(null);
  }

  @Override
  public int getSpanSize(int width, int height, int position) {
    // Returns the first argument, which Epoxy passes as the total span count, so the model fills a
    // whole grid row.
    return width;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RebateEntrancesViewModel)) return false;
    if (!super.equals(o)) return false;
    RebateEntrancesViewModel that = (RebateEntrancesViewModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if (data_List != null ? !data_List.equals(that.data_List) : that.data_List != null) {
      return false;
    }
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add only 1 or 0, matching equals, so models that differ only in which non-null
    // listener they hold hash alike.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (data_List != null ? data_List.hashCode() : 0);
    result = 31 * result + (listener_Listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RebateEntrancesViewModel_{"
        + "data_List=" + data_List
        +", listener_Listener=" + listener_Listener
      + "}" + super.toString();
  }

  public RebateEntrancesViewModel setData(@Nullable List<RebateIcon> data) {
    // The flag and onMutation come before the field is written, so Epoxy can check the change
    // against a model already added.
    changedFlags.set(0);
    onMutation();
    data_List = data;
    return this;
  }

  public RebateEntrancesViewModel setListener(@Nullable RebateGatherController.OnIconClickListener listener) {
    changedFlags.set(1);
    onMutation();
    listener_Listener = listener;
    return this;
  }

  /**
   * These id, layout, spanSizeOverride and show overrides only narrow the return type so calls can
   * be chained.
   */
  @Override
  public RebateEntrancesViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RebateEntrancesViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RebateEntrancesViewModel id(@Nullable CharSequence key, long secondaryKey) {
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public RebateEntrancesViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RebateEntrancesViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RebateEntrancesViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RebateEntrancesViewModel show(boolean show) {
    super.show(show);
    return this;
  }
}
