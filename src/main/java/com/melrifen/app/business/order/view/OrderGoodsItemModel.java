/*
 * Epoxy model for one goods row of an order list: it holds the goods' display values, inflates
 * R.layout.item_order_goods, and copies those values onto an OrderGoodsItemView when bound.
 * Setters are chainable and each calls onMutation before writing, so Epoxy can catch changes made
 * after the model was added to a controller. addTo records the model's state, and handlePreBind
 * and handlePostBind check it against hashCode; this is why equals and hashCode cover every field.
 * On rebinding, bind(view, previousModel) pushes only the changed values and then calls
 * view.bind(). unbind clears the view's listener, image options and image.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;

public class OrderGoodsItemModel extends EpoxyModel<OrderGoodsItemView>
    implements GeneratedModel<OrderGoodsItemView> {

  /**
   * One bit per attribute, set by that attribute's setter: 0 goodsThumb, 1 goodsAttr, 2
   * goodsNumber, 3 tag, 4 goodsType, 5 dataPosition, 6 position, 7 moreGoodsNumber, 8 number, 9
   * goodsName, 10 goodsPrice, 11 listener, 12 imageOptions.
   */
  private final BitSet changedFields = new BitSet(13);
  /**
   * Epoxy lifecycle callbacks. equals and hashCode look only at whether each one is set, not at
   * which instance it is.
   */
  private OnModelBoundListener<OrderGoodsItemModel, OrderGoodsItemView> boundListener;
  private OnModelUnboundListener<OrderGoodsItemModel, OrderGoodsItemView> unboundListener;
  private OnModelVisibilityChangedListener<OrderGoodsItemModel, OrderGoodsItemView> visibilityListener;
  private OnModelVisibilityStateChangedListener<OrderGoodsItemModel, OrderGoodsItemView> visibilityStateListener;
  @Nullable
  private String goodsThumb = null;
  @Nullable
  private String goodsAttr = null;
  private long goodsNumber = 0L;
  @Nullable
  private String tag = null;
  private int goodsType = 0;
  private int dataPosition = 0;
  private int position = 0;
  private long moreGoodsNumber = 0L;
  private int number = 0;
  @Nullable
  private String goodsName = null;
  @Nullable
  private String goodsPrice = null;
  @Nullable
  private OrderActionListener listener = null;
  @Nullable
  private DisplayImageOptions imageOptions = null;

  @Override
  public void unbind(OrderGoodsItemView view) {
    // super.unbind runs before the unbound callback, so the callback sees the view after the base
    // model has released it.
    super.unbind(view);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, view);
    }
    // Dropping the listener and image options and calling clearImage keeps a recycled view from
    // acting for, or showing, the previous goods.
    view.listener = null;
    view.imageOptions = null;
    view.clearImage();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_order_goods;
  }

  /**
   * onMutation runs before the field is written, so if Epoxy rejects the change the model keeps
   * its old value.
   */
  public OrderGoodsItemModel setGoodsType(int goodsType) {
    changedFields.set(4);
    onMutation();
    this.goodsType = goodsType;
    return this;
  }

  public OrderGoodsItemModel setGoodsThumb(@Nullable String goodsThumb) {
    changedFields.set(0);
    onMutation();
    this.goodsThumb = goodsThumb;
    return this;
  }

  /**
   * Returns the full span count so the row fills the whole width of a grid; with 2 spans, for
   * example, it takes both.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OrderGoodsItemModel)) return false;
    // The base comparison runs first, so models with different ids or layouts differ before any
    // field is checked.
    if (!super.equals(o)) return false;


    OrderGoodsItemModel that = (OrderGoodsItemModel) o;

    // Callback fields count only by null-ness: two models holding different non-null listeners are
    // equal here.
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
    if (goodsThumb != null ? !goodsThumb.equals(that.goodsThumb) : that.goodsThumb != null) {
      return false;
    }
    if (goodsAttr != null ? !goodsAttr.equals(that.goodsAttr) : that.goodsAttr != null) {
      return false;
    }
    if (goodsNumber != that.goodsNumber) {
      return false;
    }
    if (tag != null ? !tag.equals(that.tag) : that.tag != null) {
      return false;
    }
    if (goodsType != that.goodsType) {
      return false;
    }
    if (dataPosition != that.dataPosition) {
      return false;
    }
    if (position != that.position) {
      return false;
    }
    if (moreGoodsNumber != that.moreGoodsNumber) {
      return false;
    }
    if (number != that.number) {
      return false;
    }
    if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
      return false;
    }
    if (goodsPrice != null ? !goodsPrice.equals(that.goodsPrice) : that.goodsPrice != null) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    if ((imageOptions == null) != (that.imageOptions == null)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals, so the hash recorded at addTo changes whenever any
    // compared field changes.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
    result = 31 * result + (goodsAttr != null ? goodsAttr.hashCode() : 0);
    // Long fields are folded to an int by XORing their high and low halves; for example,
    // goodsNumber 0x100000005 gives 1 ^ 5 = 4.
    result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
    result = 31 * result + (tag != null ? tag.hashCode() : 0);
    result = 31 * result + goodsType;
    result = 31 * result + dataPosition;
    result = 31 * result + position;
    result = 31 * result + (int) (moreGoodsNumber ^ (moreGoodsNumber >>> 32));
    result = 31 * result + number;
    result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
    result = 31 * result + (goodsPrice != null ? goodsPrice.hashCode() : 0);
    // Listener and image options add only 1 or 0, matching equals, which compares them by
    // null-ness.
    result = 31 * result + (listener != null ? 1 : 0);
    result = 31 * result + (imageOptions != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderGoodsItemViewModel_{" +
        "goodsThumb_String=" + goodsThumb +
        ", goodsAttr_String=" + goodsAttr +
        ", goodsNumber_Long=" + goodsNumber +
        ", tag_String=" + tag +
        ", goodsType_Int=" + goodsType +
        ", dataPosition_Int=" + dataPosition +
        ", position_Int=" + position +
        ", moreGoodsNumber_Long=" + moreGoodsNumber +
        ", number_Int=" + number +
        ", goodsName_String=" + goodsName +
        ", goodsPrice_String=" + goodsPrice +
        ", listener_OrderItemClickListener=" + listener +
        ", imageOptions_DisplayImageOptions=" + imageOptions +
        "}" + super.toString();
  }

  public OrderGoodsItemModel setTag(@Nullable String tag) {
    changedFields.set(3);
    onMutation();
    this.tag = tag;
    return this;
  }

  public OrderGoodsItemModel setMoreGoodsNumber(long moreGoodsNumber) {
    changedFields.set(7);
    onMutation();
    this.moreGoodsNumber = moreGoodsNumber;
    return this;
  }

  public OrderGoodsItemModel setNumber(int number) {
    changedFields.set(8);
    onMutation();
    this.number = number;
    return this;
  }

  /**
   * The base builder overrides route to the typed apply* variants, which call super, so the call
   * does not loop back here.
   */
  @Override
  public EpoxyModel id(long id) {
    applyId(id);
    return this;
  }

  public OrderGoodsItemModel setPosition(int position) {
    changedFields.set(6);
    onMutation();
    this.position = position;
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

  public OrderGoodsItemModel setGoodsNumber(long goodsNumber) {
    changedFields.set(2);
    onMutation();
    this.goodsNumber = goodsNumber;
    return this;
  }

  public OrderGoodsItemModel setGoodsPrice(@Nullable String goodsPrice) {
    changedFields.set(10);
    onMutation();
    this.goodsPrice = goodsPrice;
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

  public OrderGoodsItemModel setDataPosition(int dataPosition) {
    changedFields.set(5);
    onMutation();
    this.dataPosition = dataPosition;
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    applyCallback(callback);
    return this;
  }

  /**
   * super.addTo adds the model to the controller, then addWithDebugValidation records its state so
   * later checks can tell whether it changed.
   */
  @Override
  public void addTo(EpoxyController holder) {
    super.addTo(holder);
    addWithDebugValidation(holder);
  }

  public OrderGoodsItemModel setGoodsName(@Nullable String goodsName) {
    changedFields.set(9);
    onMutation();
    this.goodsName = goodsName;
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, OrderGoodsItemView view, int position) {
    // When Epoxy validation is on, this fails if the model's state no longer matches what was
    // recorded at addTo, that is, if a setter ran after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind, copying every attribute before view.bind() renders it. The model and view names
   * differ: goodsType goes to tagColor, goodsAttr to sku, number to size, goodsNumber to quantity,
   * goodsThumb to imageUrl, tag to tagText, position to index, dataPosition to position and
   * moreGoodsNumber to remaining.
   */
  @Override
  public void bind(OrderGoodsItemView view) {
    super.bind(view);
    view.setGoodsName(goodsName);
    view.listener = listener;
    view.imageOptions = imageOptions;
    view.tagColor = goodsType;
    view.sku = goodsAttr;
    view.size = number;
    view.quantity = goodsNumber;
    view.imageUrl = goodsThumb;
    view.tagText = tag;
    view.index = position;
    view.setGoodsPrice(goodsPrice);
    view.position = dataPosition;
    view.remaining = moreGoodsNumber;
    // view.bind() comes last so that it sees every field set above.
    view.bind();
  }

  @Override
  public void bind(OrderGoodsItemView view, EpoxyModel previousModel) {
    // Without a previous model of this type there is nothing to diff against, so it falls back to
    // the full bind.
    if (!(previousModel instanceof OrderGoodsItemModel)) {
      bind(view);
      return;
    }
    OrderGoodsItemModel that = (OrderGoodsItemModel) previousModel;
    super.bind(view);
    if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
      view.setGoodsName(goodsName);
    }
    // As in equals, only a change between null and non-null reassigns the listener or the image
    // options.
    if ((listener == null) != (that.listener == null)) {
      view.listener = listener;
    }
    if ((imageOptions == null) != (that.imageOptions == null)) {
      view.imageOptions = imageOptions;
    }
    if (goodsType != that.goodsType) {
      view.tagColor = goodsType;
    }
    if (goodsAttr != null ? !goodsAttr.equals(that.goodsAttr) : that.goodsAttr != null) {
      view.sku = goodsAttr;
    }
    if (number != that.number) {
      view.size = number;
    }
    if (goodsNumber != that.goodsNumber) {
      view.quantity = goodsNumber;
    }
    if (goodsThumb != null ? !goodsThumb.equals(that.goodsThumb) : that.goodsThumb != null) {
      view.imageUrl = goodsThumb;
    }
    if (tag != null ? !tag.equals(that.tag) : that.tag != null) {
      view.tagText = tag;
    }
    if (position != that.position) {
      view.index = position;
    }
    // Example: a previous price of "9.90" and a new one of "9.90" skips setGoodsPrice, while going
    // from null to "9.90" calls it.
    if (goodsPrice != null ? !goodsPrice.equals(that.goodsPrice) : that.goodsPrice != null) {
      view.setGoodsPrice(goodsPrice);
    }
    if (dataPosition != that.dataPosition) {
      view.position = dataPosition;
    }
    if (moreGoodsNumber != that.moreGoodsNumber) {
      view.remaining = moreGoodsNumber;
    }
    // view.bind() runs even when no field differed, so the view re-renders from its current fields
    // either way.
    view.bind();
  }

  @Override
  public void handlePostBind(OrderGoodsItemView view, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }

    // The check comes after the bound callback, so a callback that mutates the model is caught as
    // well.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    view.bind();
  }

  public OrderGoodsItemModel setGoodsAttr(@Nullable String goodsAttr) {
    changedFields.set(1);
    onMutation();
    this.goodsAttr = goodsAttr;
    return this;
  }

  public OrderGoodsItemModel setListener(@Nullable OrderActionListener listener) {
    changedFields.set(11);
    onMutation();
    this.listener = listener;
    return this;
  }

  public OrderGoodsItemModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
    changedFields.set(12);
    onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  // Variants of the EpoxyModel builder methods that return this model type.
  public OrderGoodsItemModel applyId(long id) {
    // Calls super.id rather than id: the id(long) override above calls applyId, so calling it here
    // would recurse.
    super.id(id);
    return this;
  }

  public OrderGoodsItemModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public OrderGoodsItemModel applyTextArray(@Nullable CharSequence info,
      @Nullable CharSequence... otherValues) {
    super.id(info, otherValues);
    return this;
  }

  public OrderGoodsItemModel applyTextAndId(@Nullable CharSequence text, long dedupID) {
    super.id(text, dedupID);
    return this;
  }

  public OrderGoodsItemModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public OrderGoodsItemModel applyCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  public OrderGoodsItemModel applyShown(boolean show) {
    super.show(show);
    return this;
  }

}
