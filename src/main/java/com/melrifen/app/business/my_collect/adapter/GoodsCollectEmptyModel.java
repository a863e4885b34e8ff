/*
 * Concrete empty-state model for the goods list, using the layout_collection_goods_empty layout.
 * Its two setters call onMutation and then change hasRecommendData or textRes, and the id, layout,
 * show and span overrides forward to the base model. equals and hashCode compare those two values
 * directly and the four listener fields only by whether they are set. Around each bind the model
 * checks its state against what it held when added to a controller, and an optional bound or
 * unbound listener is called after bind or unbind.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

public class GoodsCollectEmptyModel extends CollectEmptyBaseModel implements GeneratedModel<CollectEmptyBaseModel.CollectEmptyHolder> {
  private OnModelBoundListener<GoodsCollectEmptyModel, CollectEmptyHolder> boundListener_EpoxyGeneratedModel;

  private OnModelUnboundListener<GoodsCollectEmptyModel, CollectEmptyHolder> unboundListener_EpoxyGeneratedModel;

  private OnModelVisibilityChangedListener<GoodsCollectEmptyModel, CollectEmptyHolder> visibilityChangedListener_EpoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<GoodsCollectEmptyModel, CollectEmptyHolder> visibilityStateChangedListener_EpoxyGeneratedModel;

  @Override
  public void unbind(CollectEmptyHolder holder) {
    // The base unbind runs before the unbound listener is told.
    super.unbind(holder);
    if (unboundListener_EpoxyGeneratedModel != null) {
      unboundListener_EpoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsCollectEmptyModel)) return false;
    if (!super.equals(o)) return false;
    GoodsCollectEmptyModel that = (GoodsCollectEmptyModel) o;
    // A listener swapped for another non-null one does not make two models unequal.
    if ((boundListener_EpoxyGeneratedModel == null) != (that.boundListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((unboundListener_EpoxyGeneratedModel == null) != (that.unboundListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((visibilityChangedListener_EpoxyGeneratedModel == null) != (that.visibilityChangedListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((visibilityStateChangedListener_EpoxyGeneratedModel == null) != (that.visibilityStateChangedListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    // Only these two values decide whether the placeholder's content differs; e.g. turning
    // hasRecommendData from false to true makes the models unequal, and on the next bind the top
    // margin drops from 144dp to 65dp.
    if (hasRecommendData != that.hasRecommendData) {
      return false;
    }
    if (textRes != that.textRes) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (unboundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    // With result r, a true flag gives 31*r+1 and a false one 31*r; textRes is a resource int and
    // is added as it is.
    result = 31 * result + (hasRecommendData ? 1 : 0);
    result = 31 * result + textRes;
    return result;
  }

  @Override
  public String toString() {
    return "GoodsCollectEmptyModel_{" +
        "hasRecommendData=" + hasRecommendData +
        ", textRes=" + textRes +
        "}" + super.toString();
  }

  @Override
  protected CollectEmptyHolder createNewHolder(ViewParent parent) {
    // Child views are found later in bindView, once Epoxy has a view for the holder.
    return new CollectEmptyHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_collection_goods_empty;
  }

  @Override
  public EpoxyModel id(long id) {
    baseIdLong(id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key) {
    baseIdText(key);
    return this;
  }

  /**
   * Set this before the model is added to a controller; Epoxy's validation catches later changes.
   */
  public GoodsCollectEmptyModel setHasRecommendData(boolean hasRecommendData) {
    this.onMutation();
    this.hasRecommendData = hasRecommendData;
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, long id) {
    baseIdTextLong(key, id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    baseIdTexts(key, others);
    return this;
  }

  /**
   * Accepts any string resource id; the base bind passes it straight to setText.
   */
  public GoodsCollectEmptyModel setTextRes(@StringRes int textRes) {
    this.onMutation();
    this.textRes = textRes;
    return this;
  }

  @Override
  public EpoxyModel layout(@LayoutRes int layoutRes) {
    baseLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel show(boolean show) {
    baseShow(show);
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    baseSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    // The state is recorded after the base add, so the bind checks have something to compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, CollectEmptyHolder object, int position) {
    // Fails if the model's state no longer matches the one taken when it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CollectEmptyHolder holder, int position) {
    // The listener runs before the second check, so any change it makes to this model is caught.
    if (boundListener_EpoxyGeneratedModel != null) {
      boundListener_EpoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * These helpers return this subclass so chained setters stay available, unlike the id and layout
   * overrides, whose declared type is EpoxyModel.
   */
  public GoodsCollectEmptyModel baseIdLong(long id) {
    super.id(id);
    return this;
  }

  public GoodsCollectEmptyModel baseIdText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public GoodsCollectEmptyModel baseIdTexts(@Nullable CharSequence key,
      @Nullable CharSequence... others) {
    super.id(key, others);
    return this;
  }

  public GoodsCollectEmptyModel baseIdTextLong(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  public GoodsCollectEmptyModel baseLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public GoodsCollectEmptyModel baseSpanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public GoodsCollectEmptyModel baseShow(boolean show) {
    super.show(show);
    return this;
  }
}
