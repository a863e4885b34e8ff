/*
 * Concrete Epoxy model for the empty cart. It adds a fluent click-listener setter, optional bound
 * and unbound callbacks, and chainable wrappers around the base id, layout, span and visibility
 * methods. Before and after each bind it checks that the model was not changed after being added
 * to a controller, and the setter calls onMutation for the same purpose. Equality and hashing look
 * only at whether each listener is present.
 */
package com.melrifen.app.business.shoppingcart.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class ShoppingCartHeaderEmptyModel_ extends ShoppingCartEmptyModel implements GeneratedModel<ShoppingCartEmptyModel.EmptyHolder> {
  /**
   * Optional callbacks: the bound one runs in handlePostBind with the holder and position, and the
   * unbound one runs after unbindClickListeners clears the views.
   */
  private OnModelBoundListener<ShoppingCartHeaderEmptyModel_, ShoppingCartEmptyModel.EmptyHolder> modelBoundListener;
  private OnModelUnboundListener<ShoppingCartHeaderEmptyModel_, ShoppingCartEmptyModel.EmptyHolder> modelUnboundListener;

  /**
   * Runs the bound callback first and checks the model afterwards, so a callback that changes the
   * model is caught here.
   */
  @Override
  public void handlePostBind(ShoppingCartEmptyModel.EmptyHolder objectToBind, int position) {
    if (modelBoundListener != null) {
      modelBoundListener.onModelBound(this, objectToBind, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Checks before binding that the model was not changed after being added; the position goes into
   * the failure message.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, ShoppingCartEmptyModel.EmptyHolder object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void unbindClickListeners(ShoppingCartEmptyModel.EmptyHolder object) {
    super.unbindClickListeners(object);
    if (modelUnboundListener != null) {
      modelUnboundListener.onModelUnbound(this, object);
    }
  }

  /**
   * onMutation runs before the assignment, so a change to a model already added to a controller is
   * flagged before it takes effect.
   */
  public ShoppingCartHeaderEmptyModel_ setOnClickListener(
      @Nullable View.OnClickListener onClickListener) {
    onMutation();
    this.clickListener = onClickListener;
    return this;
  }

  /**
   * These overrides only call the base method and return this model, keeping calls chainable.
   */
  @Override
  public EpoxyModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EpoxyModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key1,
      @Nullable CharSequence[] key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EpoxyModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public EpoxyModel show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * The set-prefixed methods mirror those overrides but return this concrete type, so
   * model-specific setters can follow in a chain.
   */
  public ShoppingCartHeaderEmptyModel_ setLayoutRes(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setSpanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setShown(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * hide() ends in super.hide() and returns this.
   */
  @Override
  public ShoppingCartHeaderEmptyModel_ hide() {
    super.hide();
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdLong(long id) {
    super.id(id);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdLongPair(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdTextVararg(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdTextLong(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Each call supplies a fresh EmptyHolder through createHolder; its views are filled in later by
   * bindView.
   */
  @Override
  protected EpoxyHolder createNewHolder(ViewParent parent) {
    return createHolder();
  }

  protected ShoppingCartEmptyModel.EmptyHolder createHolder() {
    return new ShoppingCartEmptyModel.EmptyHolder();
  }

  /**
   * Listeners are compared by presence only: two models with different non-null click listeners
   * are equal, so replacing a listener alone does not count as a model change.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ShoppingCartHeaderEmptyModel_)) return false;
    if (!super.equals(o)) return false;
    ShoppingCartHeaderEmptyModel_ that = (ShoppingCartHeaderEmptyModel_) o;
    if ((modelBoundListener == null) != (that.modelBoundListener == null)) return false;
    if ((modelUnboundListener == null) != (that.modelUnboundListener == null)) return false;
    if ((clickListener == null) != (that.clickListener == null)) return false;
    return true;
  }

  /**
   * Mirrors equals: each listener adds 1 or 0 after multiplying by 31, so equal models hash the
   * same.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (modelBoundListener != null ? 1 : 0);
    result = 31 * result + (modelUnboundListener != null ? 1 : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // Super runs first, then addWithDebugValidation(controller).
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    return "ShoppingCartHeaderEmptyModel_{"
        + "onClickListener=" + clickListener
        + "}"
        + super.toString();
  }
}
