/*
 * Epoxy model for an order's header row in R.layout.item_order_header, carrying the order number,
 * the status text, the row's data position and an OrderActionListener. Chainable setters call
 * onMutation before writing, addTo records the model's state, and handlePreBind and handlePostBind
 * check that hashCode has not changed since then. bind(view) sets all four values on
 * OrderHeaderItemView, while bind(view, previousModel) sets only those that differ from the
 * previous model. unbind clears the view's listener.
 */
package com.melrifen.app.business.order.view;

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
import com.melrifen.app.business.order.common.OrderActionListener;

import java.util.BitSet;

public class OrderHeaderItemModel extends EpoxyModel<OrderHeaderItemView>
    implements GeneratedModel<OrderHeaderItemView> {

  /**
   * Bits by setter: 0 dataPosition, 1 orderNumber, 2 statusDesc, 3 listener. setBoundListener sets
   * no bit.
   */
  private final BitSet changedFields = new BitSet(4);
  /**
   * Callbacks count in equals and hashCode only by whether they are set.
   */
  private OnModelBoundListener<OrderHeaderItemModel, OrderHeaderItemView> boundListener;
  private OnModelUnboundListener<OrderHeaderItemModel, OrderHeaderItemView> unboundListener;
  private OnModelVisibilityChangedListener<OrderHeaderItemModel, OrderHeaderItemView> visibilityListener;
  private OnModelVisibilityStateChangedListener<OrderHeaderItemModel, OrderHeaderItemView> visibilityStateListener;
  private int dataPosition = 0;
  @Nullable
  private String orderNumber = null;
  @Nullable
  private String statusDesc = null;
  @Nullable
  private OrderActionListener listener = null;

  @Override
  public void unbind(OrderHeaderItemView view) {
    super.unbind(view);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, view);
    }
    // Clearing the listener keeps a recycled view from reporting actions for the previous order.
    view.listener = null;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_order_header;
  }

  /**
   * The full span count makes the header fill the grid's width.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OrderHeaderItemModel)) return false;
    // Base state such as id and layout is compared before this model's fields.
    if (!super.equals(o)) return false;


    OrderHeaderItemModel that = (OrderHeaderItemModel) o;

    // Null-ness only: two different non-null callbacks compare equal.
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
    if (dataPosition != that.dataPosition) {
      return false;
    }
    if (orderNumber != null ? !orderNumber.equals(that.orderNumber) : that.orderNumber != null) {
      return false;
    }
    if (statusDesc != null ? !statusDesc.equals(that.statusDesc) : that.statusDesc != null) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals, so any change made after addTo alters the hash that
    // validation compares.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + dataPosition;
    result = 31 * result + (orderNumber != null ? orderNumber.hashCode() : 0);
    result = 31 * result + (statusDesc != null ? statusDesc.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderHeaderItemViewModel_{" +
        "dataPosition_Int=" + dataPosition +
        ", orderNumber_String=" + orderNumber +
        ", statusDesc_String=" + statusDesc +
        ", listener_OrderItemClickListener=" + listener +
        "}" + super.toString();
  }

  /**
   * Returns the value given to setDataPosition, or 0 if it was never set.
   */
  public int getDataPosition() {
    return dataPosition;
  }

  /**
   * Routes through applyId, which calls super.id and so avoids recursion.
   */
  @Override
  public EpoxyModel id(long id) {
    applyId(id);
    return this;
  }

  /**
   * onMutation precedes the write, so a rejected change leaves the old position in place.
   */
  public OrderHeaderItemModel setDataPosition(int dataPosition) {
    changedFields.set(0);
    onMutation();
    this.dataPosition = dataPosition;
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence text) {
    applyText(text);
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

  public OrderHeaderItemModel setStatusDesc(@Nullable String statusDesc) {
    changedFields.set(2);
    onMutation();
    this.statusDesc = statusDesc;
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
    // super.addTo adds the model, then addWithDebugValidation records its state for the pre-bind
    // and post-bind checks.
    super.addTo(holder);
    addWithDebugValidation(holder);
  }

  public OrderHeaderItemModel setOrderNumber(@Nullable String orderNumber) {
    changedFields.set(1);
    onMutation();
    this.orderNumber = orderNumber;
    return this;
  }

  public OrderHeaderItemModel setListener(@Nullable OrderActionListener listener) {
    changedFields.set(3);
    onMutation();
    this.listener = listener;
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, OrderHeaderItemView view, int position) {
    // When validation is on, this fails if a setter changed the model after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(OrderHeaderItemView view) {
    // Full bind. No view.bind() follows, so these setters and the position field are everything
    // the view receives.
    super.bind(view);
    view.setStatusDesc(statusDesc);
    view.listener = listener;
    view.setOrderNumber(orderNumber);
    view.position = dataPosition;
  }

  @Override
  public void bind(OrderHeaderItemView view, EpoxyModel previousModel) {
    // Without a previous header model to compare against, it falls back to setting every value.
    if (!(previousModel instanceof OrderHeaderItemModel)) {
      bind(view);
      return;
    }
    OrderHeaderItemModel that = (OrderHeaderItemModel) previousModel;
    super.bind(view);
    if (statusDesc != null ? !statusDesc.equals(that.statusDesc) : that.statusDesc != null) {
      view.setStatusDesc(statusDesc);
    }
    // As in equals, the listener is reassigned only when it switches between null and non-null.
    if ((listener == null) != (that.listener == null)) {
      view.listener = listener;
    }
    if (orderNumber != null ? !orderNumber.equals(that.orderNumber) : that.orderNumber != null) {
      view.setOrderNumber(orderNumber);
    }
    // Example: previous dataPosition 3 and new 4 updates view.position, while unchanged text is
    // not set again.
    if (dataPosition != that.dataPosition) {
      view.position = dataPosition;
    }
  }

  @Override
  public void handlePostBind(OrderHeaderItemView view, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }

    // The check runs after the bound callback, so changes that the callback makes are caught too.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Calls onMutation but sets no changedFields bit. A non-null callback changes equals and
   * hashCode through its null-ness, so it has to be set before addTo to pass validation.
   */
  public OrderHeaderItemModel setBoundListener(OnModelBoundListener<OrderHeaderItemModel, OrderHeaderItemView> boundListener) {
    onMutation();
    this.boundListener = boundListener;
    return this;
  }

  // Variants of the EpoxyModel builder methods that return this model type.
  public OrderHeaderItemModel applyId(long id) {
    // super.id, not id: the id(long) override calls applyId, so calling it here would loop.
    super.id(id);
    return this;
  }

  public OrderHeaderItemModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public OrderHeaderItemModel applyTextArray(@Nullable CharSequence info,
      @Nullable CharSequence... otherValues) {
    super.id(info, otherValues);
    return this;
  }

  public OrderHeaderItemModel applyTextAndId(@Nullable CharSequence text, long dedupID) {
    super.id(text, dedupID);
    return this;
  }

  public OrderHeaderItemModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public OrderHeaderItemModel applyCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  public OrderHeaderItemModel applyShown(boolean show) {
    super.show(show);
    return this;
  }

}
