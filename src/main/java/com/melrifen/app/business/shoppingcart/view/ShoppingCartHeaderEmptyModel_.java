package com.melrifen.app.business.shoppingcart.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.ae;
import com.airbnb.epoxy.ai;
import com.airbnb.epoxy.l;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;

/**
 * Empty-cart model whose setters return this type, so calls can be chained.
 */
public class ShoppingCartHeaderEmptyModel_ extends ShoppingCartEmptyModel implements v<ShoppingCartEmptyModel.EmptyHolder> {
  private ae<ShoppingCartHeaderEmptyModel_, ShoppingCartEmptyModel.EmptyHolder> modelBoundListener;
  private ai<ShoppingCartHeaderEmptyModel_, ShoppingCartEmptyModel.EmptyHolder> modelUnboundListener;

  @Override
  public void a(ShoppingCartEmptyModel.EmptyHolder objectToBind, int position) {
    // The bound listener runs first, then the check against position.
    if (modelBoundListener != null) {
      modelBoundListener.onModelBound(this, objectToBind, position);
    }
    a("The model was changed during the bind call.", position);
  }

  @Override
  public void a(u holder, ShoppingCartEmptyModel.EmptyHolder object,
      int position) {
    a("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void unbindClickListeners(ShoppingCartEmptyModel.EmptyHolder object) {
    // Click listeners are cleared before the unbound listener runs, so it sees the holder already
    // detached.
    super.unbindClickListeners(object);
    if (modelUnboundListener != null) {
      modelUnboundListener.a(this, object);
    }
  }

  public ShoppingCartHeaderEmptyModel_ setOnClickListener(
      @Nullable View.OnClickListener onClickListener) {
    // Null is allowed and leaves both views without click handling.
    j();
    this.clickListener = onClickListener;
    return this;
  }

  /**
   * Each id, layout, span and shown override delegates to super and returns this, so a chain typed
   * as q keeps going.
   */
  @Override
  public q b(long id) {
    super.b(id);
    return this;
  }

  @Override
  public q b(long id1, long id2) {
    super.b(id1, id2);
    return this;
  }

  @Override
  public q b(@Nullable CharSequence key) {
    super.b(key);
    return this;
  }

  @Override
  public q b(@Nullable CharSequence key1,
      @Nullable CharSequence[] key2) {
    super.b(key1, key2);
    return this;
  }

  @Override
  public q b(@Nullable CharSequence key, long id) {
    super.b(key, id);
    return this;
  }

  @Override
  public q b(@LayoutRes int layoutRes) {
    super.b(layoutRes);
    return this;
  }

  @Override
  public q b(@Nullable q.a spanSizeOverride) {
    super.b(spanSizeOverride);
    return this;
  }

  @Override
  public q b(boolean show) {
    super.b(show);
    return this;
  }

  /**
   * Named forms of the b overloads above, typed to this class.
   */
  public ShoppingCartHeaderEmptyModel_ setLayoutRes(@LayoutRes int layoutRes) {
    super.b(layoutRes);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setSpanSizeOverride(
      @Nullable q.a spanSizeOverride) {
    super.b(spanSizeOverride);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setShown(boolean show) {
    super.b(show);
    return this;
  }

  /**
   * Both e() and hide() end in super.e() and return this.
   */
  @Override
  public q e() {
    return hide();
  }

  public ShoppingCartHeaderEmptyModel_ hide() {
    super.e();
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdLong(long id) {
    super.b(id);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdLongPair(long id1, long id2) {
    super.b(id1, id2);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdText(@Nullable CharSequence key) {
    super.b(key);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdTextVararg(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.b(key1, key2);
    return this;
  }

  public ShoppingCartHeaderEmptyModel_ setIdTextLong(@Nullable CharSequence key, long id) {
    super.b(key, id);
    return this;
  }

  @Override
  protected o l() {
    return createHolder();
  }

  protected ShoppingCartEmptyModel.EmptyHolder createHolder() {
    return new ShoppingCartEmptyModel.EmptyHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ShoppingCartHeaderEmptyModel_)) return false;
    if (!super.equals(o)) return false;
    ShoppingCartHeaderEmptyModel_ that = (ShoppingCartHeaderEmptyModel_) o;
    // Listeners are compared only by being present, not by identity. Two models with different
    // non-null click listeners are equal, so replacing one listener with another does not change
    // equality.
    if ((modelBoundListener == null) != (that.modelBoundListener == null)) return false;
    if ((modelUnboundListener == null) != (that.modelUnboundListener == null)) return false;
    if ((clickListener == null) != (that.clickListener == null)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Uses the same presence-only bits as equals, so equal models hash alike.
    result = 31 * result + (modelBoundListener != null ? 1 : 0);
    result = 31 * result + (modelUnboundListener != null ? 1 : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public void a(l controller) {
    // Super runs first, then b(controller).
    super.a(controller);
    b(controller);
  }

  @Override
  public String toString() {
    return "ShoppingCartHeaderEmptyModel_{"
        + "onClickListener=" + clickListener
        + "}"
        + super.toString();
  }
}
