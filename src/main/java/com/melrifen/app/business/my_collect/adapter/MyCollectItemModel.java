/*
 * Completes GoodsCollectBaseModel for collected goods rows. It fixes the
 * item_search_result_horizontal layout and a new GoodsCollectHolder, and gives typed chainable
 * setters that call onMutation first. The id, layout, span and show methods are redeclared only so
 * that they return this type. Around bind it checks that the model did not change after being
 * added or during the bind, and it calls the optional bound and unbound listeners. equals and
 * hashCode decide whether Epoxy treats two builds of a row as the same.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Typed setters and equality for GoodsCollectBaseModel: one collected goods row, shown with the
 * horizontal goods item layout.
 */
public class MyCollectItemModel extends GoodsCollectBaseModel implements GeneratedModel<GoodsCollectBaseModel.GoodsCollectHolder> {
  /**
   * When set, it is called after each bind; while it is null, no callback happens.
   */
  private OnModelBoundListener<MyCollectItemModel, GoodsCollectHolder> boundListener_EpoxyGeneratedModel;

  /**
   * When set, it is called after the base unbind; while it is null, nothing happens.
   */
  private OnModelUnboundListener<MyCollectItemModel, GoodsCollectHolder> unboundListener_EpoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After super adds the model, this registers it for the state checks done in handlePreBind and
    // handlePostBind.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, GoodsCollectHolder object, int position) {
    // Runs before bind, and fails with this message if a setter was called after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(GoodsCollectHolder object, int position) {
    if (boundListener_EpoxyGeneratedModel != null) {
      // Gets the adapter position and runs before the second state check, so a listener that
      // changes the model is caught as well.
      boundListener_EpoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Catches a bind that calls a setter on its own model.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(GoodsCollectHolder holder) {
    // The base unbind runs before the listener is told, so the listener sees the holder after the
    // base class has handled it.
    super.unbind(holder);
    if (unboundListener_EpoxyGeneratedModel != null) {
      unboundListener_EpoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  public MyCollectItemModel setItem(@Nullable MyCollectItem item) {
    // onMutation runs before the assignment, so a change to a model that is already added is
    // reported rather than silently shown.
    this.onMutation();
    this.item = item;
    return this;
  }

  public MyCollectItemModel setImageOptions(DisplayImageOptions imageOptions) {
    this.onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  /**
   * Null is accepted and leaves the row without a goods click callback.
   */
  public MyCollectItemModel setListener(@Nullable GoodsItemView.OnGoodsClickListener listener) {
    this.onMutation();
    this.listener = listener;
    return this;
  }

  public MyCollectItemModel setOnClickListener(View.OnClickListener onClickListener) {
    this.onMutation();
    this.onClickListener = onClickListener;
    return this;
  }

  /**
   * Each id overload only narrows the return type, so a chain can go on to this class's setters.
   */
  @Override
  public MyCollectItemModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MyCollectItemModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MyCollectItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MyCollectItemModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Overrides the default layout returned by getDefaultLayout.
   */
  @Override
  public MyCollectItemModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MyCollectItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show(false) keeps the model in the list but hides its view.
   */
  @Override
  public MyCollectItemModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_search_result_horizontal;
  }

  @Override
  protected GoodsCollectHolder createNewHolder(ViewParent parent) {
    return new GoodsCollectHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // A model of another class is never equal, even with the same field values.
    if (!(o instanceof MyCollectItemModel)) return false;
    // Fields of the superclass, such as the id, must match too.
    if (!super.equals(o)) return false;
    MyCollectItemModel that = (MyCollectItemModel) o;
    // Listeners and options count only by whether they are set.
    if ((boundListener_EpoxyGeneratedModel == null) != (that.boundListener_EpoxyGeneratedModel == null)) return false;
    if ((unboundListener_EpoxyGeneratedModel == null) != (that.unboundListener_EpoxyGeneratedModel == null)) return false;
    // The item is the only field compared by value, so a changed MyCollectItem makes the row
    // rebind.
    if (item != null ? !item.equals(that.item) : that.item != null) return false;
    if ((imageOptions == null) != (that.imageOptions == null)) return false;
    if ((listener == null) != (that.listener == null)) return false;
    if ((onClickListener == null) != (that.onClickListener == null)) return false;
    // Inherited from the base model; like the other listeners it counts only as set or unset.
    return (onLongClickListener == null) == (that.onLongClickListener == null);
  }

  @Override
  public int hashCode() {
    // Follows equals term by term so that equal models hash alike; each listener or option adds 1
    // or 0.
    int result = super.hashCode();
    result = 31 * result + (boundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (unboundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (item != null ? item.hashCode() : 0);
    result = 31 * result + (imageOptions != null ? 1 : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    result = 31 * result + (onClickListener != null ? 1 : 0);
    result = 31 * result + (onLongClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the listener and option objects themselves, so two models that are equal can still
    // print differently.
    return "MyCollectItemModel_{" +
        "item=" + item +
        ", imageOptions=" + imageOptions +
        ", listener=" + listener +
        ", onClickListener=" + onClickListener +
        ", onLongClickListener=" + onLongClickListener +
        "}" + super.toString();
  }
}
