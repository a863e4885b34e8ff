/*
 * Describes one recommended-goods cell whose view is a GoodsDetailShopRecommendGoodsItemView,
 * updated directly through that view's setters with no separate holder. Callers set the icon,
 * badge text, name, price and click handler through chained setters, and each setter marks a bit
 * in assignedFlags and calls onMutation. A full bind pushes every value to the view. The bind that
 * receives the previous model compares field by field and calls only the setters whose values
 * changed; equals and hashCode compare the same fields. addTo, handlePreBind and handlePostBind
 * wrap binding with checks that the model was not changed after it was added.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;

import java.util.BitSet;

/**
 * 为您推荐
 *
 */
public class GoodsDetailShopRecommendGoodsItemModel extends com.airbnb.epoxy.EpoxyModel<GoodsDetailShopRecommendGoodsItemView>
    implements com.airbnb.epoxy.GeneratedModel<GoodsDetailShopRecommendGoodsItemView> {

  /**
   * Optional lifecycle callbacks. Only their presence counts in equals and hashCode.
   */
  private com.airbnb.epoxy.OnModelBoundListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> onModelBoundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> onModelUnboundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Holds one bit per attribute, set by that attribute's setter: 0 icon, 1 badge text, 2 goods
   * name, 3 price, 4 click handler.
   */
  private final BitSet assignedFlags = new BitSet(5);
  /**
   * All five values start as null, and a null value is passed straight to the matching view setter
   * when bound.
   */
  @Nullable
  private String icon_String = null;
  @Nullable
  private String badgeText_String = null;
  @Nullable
  private String goodsName_String = null;
  @Nullable
  private String price_String = null;
  @Nullable
  private View.OnClickListener onClickListener_OnClickListener = null;

  /**
   * Marks bit 0, lets onMutation reject late changes, then stores the value. The other setters
   * follow the same order with their own bit.
   */
  public GoodsDetailShopRecommendGoodsItemModel icon(@Nullable String icon) {
    assignedFlags.set(0);
    onMutation();
    this.icon_String = icon;
    return this;
  }

  /**
   * Price is kept as a string and given to the view unchanged, so any formatting must already be
   * done by the caller.
   */
  public GoodsDetailShopRecommendGoodsItemModel price(@Nullable String price) {
    assignedFlags.set(3);
    onMutation();
    this.price_String = price;
    return this;
  }

  /**
   * The unbound listener sees the view before its click handler is cleared. Clearing it afterwards
   * keeps a recycled view from firing a handler that belongs to the old model.
   */
  @Override
  public void unbind(GoodsDetailShopRecommendGoodsItemView object) {
    super.unbind(object);
    com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> listener = onModelUnboundListener_epoxyGeneratedModel;
    if (listener != null)  {
      listener.onModelUnbound(this, object);
    }
    object.setOnClickListener(null);
  }

  /**
   * Strings are compared by content, with null matching only null. The click handler and listeners
   * count only by whether they are set, so two models that hold different non-null handlers are
   * still equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsDetailShopRecommendGoodsItemModel)) return false;
    if (!super.equals(o)) return false;
    GoodsDetailShopRecommendGoodsItemModel that = (GoodsDetailShopRecommendGoodsItemModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel== null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((icon_String != null)) {
      if (!icon_String.equals(that.icon_String)) {
        return false;
      }
    } else if ((that.icon_String != null)) {
      return false;
    }
    if ((badgeText_String != null)) {
      if (!badgeText_String.equals(that.badgeText_String)) {
        return false;
      }
    } else if ((that.badgeText_String != null)) {
      return false;
    }
    if ((goodsName_String != null)) {
      if (!goodsName_String.equals(that.goodsName_String)) {
        return false;
      }
    } else if ((that.goodsName_String != null)) {
      return false;
    }
    if ((price_String != null)) {
      if (!price_String.equals(that.price_String)) {
        return false;
      }
    } else if ((that.price_String != null)) {
      return false;
    }
    if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same folding by 31 over the same fields as equals. Because the click handler adds
    // only 1 or 0 for its presence, models that are equal always hash alike.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (icon_String != null ? icon_String.hashCode() : 0);
    result = 31 * result + (badgeText_String != null ? badgeText_String.hashCode() : 0);
    result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
    result = 31 * result + (price_String != null ? price_String.hashCode() : 0);
    result = 31 * result + (onClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GoodsDetailShopRecommendGoodsItemViewModel_{"
        + "icon_String=" + icon_String
        + ", badgeText_String=" + badgeText_String
        + ", goodsName_String=" + goodsName_String
        + ", price_String=" + price_String
        + ", onClickListener_OnClickListener=" + onClickListener_OnClickListener
        + "}"
        + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_goods_detail_shop_recommend_goods;
  }

  /**
   * Returning the total makes each cell fill a whole grid row, for example 3 of 3 columns.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  /**
   * Returns this type so reset can be chained with the setters below.
   */
  @Override
  public GoodsDetailShopRecommendGoodsItemModel reset() {
    super.reset();
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel id(long id) {
    super.id(id);
    return this;
  }

  public GoodsDetailShopRecommendGoodsItemModel goodsName(@Nullable String goodsName) {
    assignedFlags.set(2);
    onMutation();
    this.goodsName_String = goodsName;
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel id(@Nullable CharSequence key, long secondaryId) {
    super.id(key, secondaryId);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendGoodsItemModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * The model is attached before its state is recorded, so later validation compares against the
   * state it had when added.
   */
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelController) {
    super.addTo(modelController);
    addWithDebugValidation(modelController);
  }

  /**
   * Fails if a setter ran between adding the model and binding it.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final GoodsDetailShopRecommendGoodsItemView object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Sets every attribute unconditionally, null ones included. This is the path for a first binding
   * and for any previous model of another type.
   */
  @Override
  public void bind(GoodsDetailShopRecommendGoodsItemView object) {
    super.bind(object);
    object.setIcon(icon_String);
    object.setBadgeText(badgeText_String);
    object.setGoodsName(goodsName_String);
    object.setOnClickListener(onClickListener_OnClickListener);
    object.setPrice(price_String);
  }

  /**
   * Applies only the differences from the previous model. For example, if the old icon was "a.png"
   * and the new one is "b.png", only setIcon runs; if both are null, nothing is called. The click
   * handler is reapplied only when its null-ness differs, so swapping one non-null handler for
   * another does not reach the view on this path.
   */
  @Override
  public void bind(final GoodsDetailShopRecommendGoodsItemView object,
      final com.airbnb.epoxy.EpoxyModel<?> previousModel) {
    // A previous model of another class offers nothing to compare against, so this falls back to
    // the full bind.
    if (!(previousModel instanceof GoodsDetailShopRecommendGoodsItemModel)) {
      bind(object);
      return;
    }
    GoodsDetailShopRecommendGoodsItemModel that = (GoodsDetailShopRecommendGoodsItemModel) previousModel;
    super.bind(object);
    // A non-null new value is pushed when its content differs. A null new value is pushed only
    // when the old value was non-null, which sends null to the view.
    if ((icon_String != null)) {
      if (!icon_String.equals(that.icon_String)) {
        object.setIcon(icon_String);
      }
    } else if ((that.icon_String != null)) {
      object.setIcon(icon_String);
    }
    if ((badgeText_String != null)) {
      if (!badgeText_String.equals(that.badgeText_String)) {
        object.setBadgeText(badgeText_String);
      }
    } else if ((that.badgeText_String != null)) {
      object.setBadgeText(badgeText_String);
    }
    if ((goodsName_String != null)) {
      if (!goodsName_String.equals(that.goodsName_String)) {
        object.setGoodsName(goodsName_String);
      }
    } else if ((that.goodsName_String != null)) {
      object.setGoodsName(goodsName_String);
    }
    if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
      object.setOnClickListener(onClickListener_OnClickListener);
    }
    if ((price_String != null)) {
      if (!price_String.equals(that.price_String)) {
        object.setPrice(price_String);
      }
    } else if ((that.price_String != null)) {
      object.setPrice(price_String);
    }
  }

  /**
   * The bound listener runs before validation, so a mutation made inside the listener is caught as
   * well.
   */
  @Override
  public void handlePostBind(final GoodsDetailShopRecommendGoodsItemView object, int position) {
    com.airbnb.epoxy.OnModelBoundListener<GoodsDetailShopRecommendGoodsItemModel, GoodsDetailShopRecommendGoodsItemView> listener = onModelBoundListener_epoxyGeneratedModel;
    if (listener != null)  {
      listener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Marks bit 1 and stores the badge text, which may be null.
   */
  public GoodsDetailShopRecommendGoodsItemModel badgeText(@Nullable String badgeText) {
    assignedFlags.set(1);
    onMutation();
    this.badgeText_String = badgeText;
    return this;
  }

  /**
   * Marks bit 4. The listener is given to the view itself on bind and removed from it on unbind.
   */
  public GoodsDetailShopRecommendGoodsItemModel onClick(
      @Nullable View.OnClickListener onClickListener) {
    assignedFlags.set(4);
    onMutation();
    this.onClickListener_OnClickListener = onClickListener;
    return this;
  }
}
