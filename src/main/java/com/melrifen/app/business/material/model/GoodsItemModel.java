package com.melrifen.app.business.material.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Every setter calls i() before writing its field and returns this, so calls can be chained; new
 * setters follow the same order.
 */
public class GoodsItemModel extends GoodsItemModelBase
    implements v<GoodsItemModelBase.GoodsItemHolder> {
  private j0<GoodsItemModel, GoodsItemHolder> onBoundListener;
  private n0<GoodsItemModel, GoodsItemHolder> onUnboundListener;
  private p0<GoodsItemModel, GoodsItemHolder> onVisibilityChangedListener;
  private o0<GoodsItemModel, GoodsItemHolder> onVisibilityStateChangedListener;

  public GoodsItemModel setViewType(int viewType) {
    i();
    this.viewType = viewType;

    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // instanceof also accepts subclasses, and the superclass fields are checked first.
    if (!(o instanceof GoodsItemModel)) return false;
    if (!super.equals(o)) return false;

    GoodsItemModel that = (GoodsItemModel) o;

    // Listeners and image options compare only by null-ness. Two models with different non-null
    // listeners are equal, so replacing a listener alone does not make the models differ.
    if ((onBoundListener == null) != (that.onBoundListener == null)) { return false;}
    if ((onUnboundListener == null) != (that.onUnboundListener == null)) { return false;}
    if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) { return false;}
    if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) { return false;}
    // goodsInfo uses its own equals, and two nulls count as equal.
    if (goodsInfo != null ? !goodsInfo.equals(that.goodsInfo) : that.goodsInfo != null) {
      return false;
    }
    if (position != that.position) { return false;}
    if (viewType != that.viewType) { return false;}
    if ((onClickListener == null) != (that.onClickListener == null)) { return false;}
    if ((imageOptions == null) != (that.imageOptions == null)) { return false;}

    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field by field: listeners and options add 1 or 0 by null-ness, so equal
    // models hash alike. A field added to equals must be added here too.
    int result = super.hashCode();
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

  /**
   * Base cleanup runs first, so the unbound listener sees a holder whose goodsInfo is already
   * null.
   */
  @Override
  public void e(GoodsItemHolder holder) {
    super.e(holder);
    n0<GoodsItemModel, GoodsItemHolder> l = onUnboundListener;
    if (l != null) {
      l.a(this, holder);
    }
  }

  @Override
  protected GoodsItemHolder k() {
    return new GoodsItemHolder();
  }

  /**
   * These overrides return q but delegate to the callX methods, which return GoodsItemModel so
   * chains keep this type.
   */
  @Override
  public q a(long id) {
    callIdLong(id);
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key) {
    callIdText(key);
    return this;
  }

  public GoodsItemModel setPosition(int position) {
    i();
    this.position = position;
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key, long id) {
    callIdTextLong(key, id);
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
    callIdTexts(key, otherKeys);
    return this;
  }

  @Override
  public q a(@LayoutRes int layoutRes) {
    callLayout(layoutRes);
    return this;
  }

  @Override
  public q a(boolean show) {
    callShow(show);
    return this;
  }

  @Override
  public q a(@Nullable q.b_2 spanSizeOverride) {
    callSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void a(n controller) {
    super.a(controller);
    b(controller);
  }

  @Override
  public void a(EpoxyViewHolder viewHolder, GoodsItemHolder holder, int position) {
    // This call and the one at the end of the bind pass different messages. The text names the
    // window being checked: between adding and binding, or during the bind itself.
    a("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void a(GoodsItemHolder holder, int position) {
    // The bound listener runs before the during-bind call, so changes it makes to this model fall
    // inside that window.
    j0<GoodsItemModel, GoodsItemHolder> l = onBoundListener;
    if (l != null) {
      l.onModelBound(this, holder, position);
    }
    super.a("The model was changed during the bind call.", position);
  }

  public GoodsItemModel setOnBoundListener(
      j0<GoodsItemModel, GoodsItemHolder> boundListener) {
    i();
    onBoundListener = boundListener;
    return this;
  }

  public GoodsItemModel setGoodsInfo(@Nullable GoodsInfo goodsInfo) {
    i();
    this.goodsInfo = goodsInfo;
    return this;
  }

  public GoodsItemModel setClickListener(View.OnClickListener onClickListener) {
    i();
    this.onClickListener = onClickListener;
    return this;
  }

  public GoodsItemModel setImageOptions(DisplayImageOptions imageOptions) {
    i();
    this.imageOptions = imageOptions;
    return this;
  }

  public GoodsItemModel callIdLong(long id) {
    super.a(id);
    return this;
  }

  public GoodsItemModel callIdText(@Nullable CharSequence key) {
    super.a(key);
    return this;
  }

  /**
   * otherKeys is varargs and is passed on as given, including null.
   */
  public GoodsItemModel callIdTexts(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.a(key,otherKeys);
    return this;
  }

  /**
   * o is the numeric part paired with key.
   */
  public GoodsItemModel callIdTextLong(@Nullable CharSequence key,
      long o) {
    super.a(key,o);
    return this;
  }

  public GoodsItemModel callLayout(@LayoutRes int res) {
    super.a(res);
    return this;
  }

  public GoodsItemModel callSpanSizeOverride(
      @Nullable q.b_2 callback) {
    super.a(callback);
    return this;
  }

  public GoodsItemModel callShow(boolean show) {
    super.a(show);
    return this;
  }
}
