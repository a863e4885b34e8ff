/*
 * Concrete Epoxy model for the order list's empty-state header: it inflates
 * R.layout.layout_order_empty_header and creates a RecommendHeaderHolder for it. Binding comes
 * from OrderListHeaderModel, which shows or hides the recommendation header by hasRecommendData.
 * This class adds the setter for that flag, the id, layout and show builder overrides, and the
 * bound and unbound callbacks. addTo records the model's state, and handlePreBind and
 * handlePostBind check it against hashCode, so equals and hashCode include hasRecommendData.
 */
package com.melrifen.app.business.order.view;

import android.view.ViewParent;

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

public class OrderListHeaderEmptyModel extends OrderListHeaderModel
    implements GeneratedModel<OrderListHeaderModel.RecommendHeaderHolder> {

  /**
   * Callbacks count in equals and hashCode only by null-ness.
   */
  private OnModelBoundListener<OrderListHeaderEmptyModel, OrderListHeaderModel.RecommendHeaderHolder> boundListener;
  private OnModelUnboundListener<OrderListHeaderEmptyModel, OrderListHeaderModel.RecommendHeaderHolder> unboundListener;
  private OnModelVisibilityChangedListener<OrderListHeaderEmptyModel, OrderListHeaderModel.RecommendHeaderHolder> visibilityListener;
  private OnModelVisibilityStateChangedListener<OrderListHeaderEmptyModel, OrderListHeaderModel.RecommendHeaderHolder> visibilityStateListener;

  @Override
  public void unbind(OrderListHeaderModel.RecommendHeaderHolder holder) {
    // The parent's unbind runs first, then the unbound callback, if one is set, receives this
    // model and the holder.
    super.unbind(holder);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, holder);
    }
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_order_empty_header;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OrderListHeaderEmptyModel)) return false;
    if (!super.equals(o)) return false;


    OrderListHeaderEmptyModel that = (OrderListHeaderEmptyModel) o;

    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    // hasRecommendData is the only data field compared, since the parent declares no other.
    if (hasRecommendData != that.hasRecommendData) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    // true adds 1 and false adds 0, so toggling the flag after addTo changes the hash that
    // validation checks.
    result = 31 * result + (hasRecommendData ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderListHeaderEmptyModel_{" +
        "hasRecommendData=" + hasRecommendData +
        "}" + super.toString();
  }

  @Override
  protected OrderListHeaderModel.RecommendHeaderHolder createNewHolder(ViewParent parent) {
    return new OrderListHeaderModel.RecommendHeaderHolder();
  }

  /**
   * Routes through applyId, which calls super.id, so the override does not call itself.
   */
  @Override
  public EpoxyModel id(long id) {
    applyId(id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence text) {
    applyText(text);
    return this;
  }

  /**
   * Writes the field inherited from the parent directly. This model keeps no changedFields, but
   * onMutation still runs before the write.
   */
  public OrderListHeaderEmptyModel setHasRecommendData(boolean hasRecommendData) {
    onMutation();
    this.hasRecommendData = hasRecommendData;
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence text, long dedupID) {
    applyTextAndId(text, dedupID);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence info,
      @Nullable CharSequence... otherValues) {
    applyTextArray(info, otherValues);
    return this;
  }

  @Override
  public EpoxyModel layout(@LayoutRes int layoutRes) {
    applyLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel show(boolean show) {
    applyShown(show);
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    applyCallback(callback);
    return this;
  }

  @Override
  public void addTo(EpoxyController holder) {
    // super.addTo adds the model, then addWithDebugValidation records its state for the checks
    // below.
    super.addTo(holder);
    addWithDebugValidation(holder);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, OrderListHeaderModel.RecommendHeaderHolder view, int position) {
    // When validation is on, this fails if setHasRecommendData ran after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(OrderListHeaderModel.RecommendHeaderHolder view, int position) {
    // The bound callback runs before the check, so a callback that changes the flag is also
    // caught.
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  // Variants of the EpoxyModel builder methods that return this model type.
  public OrderListHeaderEmptyModel applyId(long id) {
    // super.id avoids looping back through the id(long) override.
    super.id(id);
    return this;
  }

  public OrderListHeaderEmptyModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public OrderListHeaderEmptyModel applyTextArray(@Nullable CharSequence info,
      @Nullable CharSequence... otherValues) {
    super.id(info, otherValues);
    return this;
  }

  public OrderListHeaderEmptyModel applyTextAndId(@Nullable CharSequence text, long dedupID) {
    super.id(text, dedupID);
    return this;
  }

  public OrderListHeaderEmptyModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public OrderListHeaderEmptyModel applyCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  public OrderListHeaderEmptyModel applyShown(boolean show) {
    super.show(show);
    return this;
  }

}
