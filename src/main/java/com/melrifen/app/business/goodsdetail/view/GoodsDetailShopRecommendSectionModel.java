/*
 * Groups a title model, a big-image model and a goods-list model into one recommendation section,
 * and lets the caller attach a touch interception callback plus bottom-space settings. The three
 * child models go to the base constructor together with a fixed section layout. Setters call
 * onMutation before writing, and equals and hashCode cover the touch callback's presence and the
 * inherited divider and inset values. addTo, handlePreBind and handlePostBind check that the model
 * stays unchanged from the moment it is added until it is bound.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;

/**
 *
 * 为您推荐区域
 *
 */
public class GoodsDetailShopRecommendSectionModel extends GoodsDetailShopRecommendSectionModelBase
    implements com.airbnb.epoxy.GeneratedModel<com.airbnb.epoxy.ModelGroupHolder> {

  /**
   * Optional lifecycle callbacks. equals and hashCode see only whether each is set.
   */
  private com.airbnb.epoxy.OnModelBoundListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> onModelBoundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> onModelUnboundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * All three child models must be non-null. They are passed on in this order: title, big image,
   * goods list.
   */
  public GoodsDetailShopRecommendSectionModel(@NonNull com.airbnb.epoxy.EpoxyModel<?> titleModel, @NonNull com.airbnb.epoxy.EpoxyModel<?> bigImageModel, @NonNull com.airbnb.epoxy.EpoxyModel<?> goodsListModel) {
    super(titleModel, bigImageModel, goodsListModel);
  }

  /**
   * Stores the pixel value in the inherited dividerHeight field, which equals and hashCode both
   * include.
   */
  public GoodsDetailShopRecommendSectionModel setBottomSpace(@Px int dividerHeight) {
    onMutation();
    this.dividerHeight = dividerHeight;
    return this;
  }

  /**
   * The base unbind clears the root layout's touch callback before the unbound listener is told.
   */
  @Override
  public void unbind(com.airbnb.epoxy.ModelGroupHolder holder) {
    super.unbind(holder);
    com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> listener = onModelUnboundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelUnbound(this, holder);
    }
  }

  /**
   * Besides super.equals, only the touch callback's presence and the divider and inset values are
   * compared. Two sections whose non-null touch callbacks differ therefore count as equal, and
   * child models are compared only as far as super.equals does.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsDetailShopRecommendSectionModel)) return false;
    if (!super.equals(o)) return false;
    GoodsDetailShopRecommendSectionModel that = (GoodsDetailShopRecommendSectionModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((touchCallback == null) != (that.touchCallback == null)) {
      return false;
    }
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

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds the next value, with booleans and presence checks adding
    // 1 or 0. For example, a base hash of 2 with all four listeners and the touch callback null
    // becomes 2 × 31⁵ = 57,258,302 before defaultDivider is added.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (touchCallback != null ? 1 : 0);
    result = 31 * result + (defaultDivider ? 1 : 0);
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
    return "GoodsDetailShopRecommendSectionModel_{"
        + "touchCallback=" + touchCallback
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

  @Override
  public GoodsDetailShopRecommendSectionModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Writes the inherited showInset flag, which takes part in equals and hashCode.
   */
  public GoodsDetailShopRecommendSectionModel setFillBottomSpace(boolean showInset) {
    onMutation();
    this.showInset = showInset;
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel id(@Nullable CharSequence key, long secondaryId) {
    super.id(key, secondaryId);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GoodsDetailShopRecommendSectionModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * The model is attached first and its state recorded next, so the bind-time checks have a
   * baseline.
   */
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelController) {
    super.addTo(modelController);
    addWithDebugValidation(modelController);
  }

  /**
   * Fails if the section was changed after being added and before being bound.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, com.airbnb.epoxy.ModelGroupHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs first, and the check then catches any change made during binding,
   * including one made by that listener.
   */
  @Override
  public void handlePostBind(com.airbnb.epoxy.ModelGroupHolder object, int position) {
    com.airbnb.epoxy.OnModelBoundListener<GoodsDetailShopRecommendSectionModel, com.airbnb.epoxy.ModelGroupHolder> listener = onModelBoundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Stored in the base field. bind hands it to the root layout when that layout is an
   * InterceptTouchDelegateLinearLayout, and a null value leaves that layout with no callback.
   */
  public GoodsDetailShopRecommendSectionModel touchCallback(@Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener onInterceptTouchListener) {
    onMutation();
    super.touchCallback = onInterceptTouchListener;
    return this;
  }
}
