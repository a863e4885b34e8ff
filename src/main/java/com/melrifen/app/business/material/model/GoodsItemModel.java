/*
 * Provides the chainable Epoxy model for one goods item on top of GoodsItemModelBase, adding the
 * bound, unbound and visibility listener slots and the id, layout, show and span overrides. Each
 * setter calls onMutation() before writing its field, and addTo registers the model with the
 * controller under debug validation. handlePreBind and handlePostBind then check that no field
 * changed after the model was added or while it was being bound. equals and hashCode compare
 * goodsInfo, position and viewType by value, but listeners and image options only by whether they
 * are null, so diffing treats those as unchanged when one non-null instance replaces another.
 */
package com.melrifen.app.business.material.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Every setter calls onMutation() before writing its field and returns this, so calls can be chained; new
 * setters follow the same order.
 */
public class GoodsItemModel extends GoodsItemModelBase
    implements GeneratedModel<GoodsItemModelBase.GoodsItemHolder> {
  /**
   * Only whether each listener is null takes part in equals and hashCode, so swapping one non-null
   * listener for another leaves the model equal.
   */
  private OnModelBoundListener<GoodsItemModel, GoodsItemHolder> onBoundListener;
  private OnModelUnboundListener<GoodsItemModel, GoodsItemHolder> onUnboundListener;
  private OnModelVisibilityChangedListener<GoodsItemModel, GoodsItemHolder> onVisibilityChangedListener;
  private OnModelVisibilityStateChangedListener<GoodsItemModel, GoodsItemHolder> onVisibilityStateChangedListener;

  /**
   * In the base class, viewType 1 selects the list layout, full span width and style 1; any other
   * value selects the grid layout, half span and style 2.
   */
  public GoodsItemModel setViewType(int viewType) {
    onMutation();
    this.viewType = viewType;

    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoodsItemModel)) return false;
    // Epoxy's base state is compared first, so two models with different ids are never equal,
    // whatever their fields hold.
    if (!super.equals(o)) return false;

    GoodsItemModel that = (GoodsItemModel) o;

    if ((onBoundListener == null) != (that.onBoundListener == null)) { return false;}
    if ((onUnboundListener == null) != (that.onUnboundListener == null)) { return false;}
    if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) { return false;}
    if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) { return false;}
    // goodsInfo is compared with GoodsInfo.equals; a null value matches only another null.
    if (goodsInfo != null ? !goodsInfo.equals(that.goodsInfo) : that.goodsInfo != null) {
      return false;
    }
    if (position != that.position) { return false;}
    if (viewType != that.viewType) { return false;}
    // The click listener and image options count only by presence. Two models holding different
    // DisplayImageOptions instances compare equal, so changing the options alone does not make the
    // diff rebind the item.
    if ((onClickListener == null) != (that.onClickListener == null)) { return false;}
    if ((imageOptions == null) != (that.imageOptions == null)) { return false;}

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The hash mirrors equals field by field, with each presence-only field adding 1 or 0, so
    // models that are equal also hash equally.
    result = 31 * result + (onBoundListener != null ? 1 : 0);
    result = 31 * result + (onUnboundListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (goodsInfo != null ? goodsInfo.hashCode() : 0);
    result = 31 * result + position;
    result = 31 * result + viewType;
    result = 31 * result + (onClickListener != null ? 1 : 0);
    result = 31 * result + (imageOptions != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GoodsItemModel_{"
        + "info=" + goodsInfo
        + ", position=" + position
        + ", viewType=" + viewType
        + ", onClickListener=" + onClickListener
        + ", imageOptions=" + imageOptions
        + "}"
        + super.toString();
  }

  @Override
  public void unbind(GoodsItemHolder holder) {
    // The base unbind clears the view first, so the unbound listener receives a holder that no
    // longer carries this model's data.
    super.unbind(holder);
    OnModelUnboundListener<GoodsItemModel, GoodsItemHolder> l = onUnboundListener;
    if (l != null) {
      l.onModelUnbound(this, holder);
    }
  }

  @Override
  protected GoodsItemHolder createNewHolder(android.view.ViewParent parent) {
    // The holder starts empty; its goodsItemView is set later in bindView, when Epoxy attaches the
    // inflated view.
    return new GoodsItemHolder();
  }

  /**
   * These overrides return EpoxyModel but delegate to the callX methods, which return GoodsItemModel so
   * chains keep this type.
   */
  @Override
  public EpoxyModel id(long id) {
    callIdLong(id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key) {
    callIdText(key);
    return this;
  }

  /**
   * position takes part in equals and hashCode, and in grid style it also sets the item's spacing.
   */
  public GoodsItemModel setPosition(int position) {
    onMutation();
    this.position = position;
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, long id) {
    callIdTextLong(key, id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
    callIdTexts(key, otherKeys);
    return this;
  }

  @Override
  public EpoxyModel layout(@LayoutRes int layoutRes) {
    callLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel show(boolean show) {
    callShow(show);
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    callSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // After adding the model, addWithDebugValidation records its state so that the validate calls
    // in handlePreBind and handlePostBind can detect later changes.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, GoodsItemHolder holder, int position) {
    // Fails if a setter ran after the model was added to the controller and before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(GoodsItemHolder holder, int position) {
    OnModelBoundListener<GoodsItemModel, GoodsItemHolder> l = onBoundListener;
    if (l != null) {
      // The bound listener runs after bind, and the check that follows also catches a listener
      // that changes the model during the callback.
      l.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public GoodsItemModel setOnBoundListener(
      OnModelBoundListener<GoodsItemModel, GoodsItemHolder> boundListener) {
    onMutation();
    onBoundListener = boundListener;
    return this;
  }

  /**
   * A null goodsInfo makes bind return at once, leaving whatever the view last displayed.
   */
  public GoodsItemModel setGoodsInfo(@Nullable GoodsInfo goodsInfo) {
    onMutation();
    this.goodsInfo = goodsInfo;
    return this;
  }

  public GoodsItemModel setClickListener(View.OnClickListener onClickListener) {
    onMutation();
    this.onClickListener = onClickListener;
    return this;
  }

  public GoodsItemModel setImageOptions(DisplayImageOptions imageOptions) {
    onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  public GoodsItemModel callIdLong(long id) {
    super.id(id);
    return this;
  }

  public GoodsItemModel callIdText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public GoodsItemModel callIdTexts(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    // otherKeys is a varargs array and is passed through unchanged to the base id method.
    super.id(key,otherKeys);
    return this;
  }

  public GoodsItemModel callIdTextLong(@Nullable CharSequence key,
      long id) {
    super.id(key,id);
    return this;
  }

  public GoodsItemModel callLayout(@LayoutRes int res) {
    super.layout(res);
    return this;
  }

  public GoodsItemModel callSpanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  public GoodsItemModel callShow(boolean show) {
    super.show(show);
    return this;
  }
}
