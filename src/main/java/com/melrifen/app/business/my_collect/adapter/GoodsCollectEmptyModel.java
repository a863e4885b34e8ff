package com.melrifen.app.business.my_collect.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

/**
 * Empty-state row for the goods list, drawn from layout_collection_goods_empty. hasRecommendData
 * and textRes are its only data fields.
 */
public class GoodsCollectEmptyModel extends CollectEmptyBaseModel implements v<CollectEmptyBaseModel.CollectEmptyHolder> {
  private j0<GoodsCollectEmptyModel, CollectEmptyHolder> boundListener_EpoxyGeneratedModel;

  private n0<GoodsCollectEmptyModel, CollectEmptyHolder> unboundListener_EpoxyGeneratedModel;

  private p0<GoodsCollectEmptyModel, CollectEmptyHolder> visibilityChangedListener_EpoxyGeneratedModel;

  private o0<GoodsCollectEmptyModel, CollectEmptyHolder> visibilityStateChangedListener_EpoxyGeneratedModel;

  @Override
  public void e(CollectEmptyHolder holder) {
    // The base call comes first, then the unbound listener.
    super.e(holder);
    if (unboundListener_EpoxyGeneratedModel != null) {
      unboundListener_EpoxyGeneratedModel.a( this, holder);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsCollectEmptyModel)) return false;
    if (!super.equals(o)) return false;
    GoodsCollectEmptyModel that = (GoodsCollectEmptyModel) o;
    // Listeners count only by presence, as in ArticleCollectItemModel.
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
    // Toggling hasRecommendData or textRes makes two models unequal. Each one changes what the
    // bind writes: the picture margin or the text.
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
    // Example: a super hash of 0, no listeners, hasRecommendData true and textRes r give 0, 0, 0,
    // 0, then 1, then 31 + r.
    int result = super.hashCode();
    result = 31 * result + (boundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (unboundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (hasRecommendData ? 1 : 0);
    result = 31 * result + textRes;
    return result;
  }

  @Override
  public String toString() {
    // Listener fields are left out of this text.
    return "GoodsCollectEmptyModel_{" +
        "hasRecommendData=" + hasRecommendData +
        ", textRes=" + textRes +
        "}" + super.toString();
  }

  @Override
  protected CollectEmptyHolder k() {
    return new CollectEmptyHolder();
  }

  @Override
  @LayoutRes
  protected int a() {
    // This layout must contain iv_home_big_picture inside a LinearLayout, plus tv_text.
    // CollectEmptyHolder looks up both.
    return R.layout.layout_collection_goods_empty;
  }

  @Override
  public q a(long id) {
    baseIdLong(id);
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key) {
    baseIdText(key);
    return this;
  }

  public GoodsCollectEmptyModel setHasRecommendData(boolean hasRecommendData) {
    // As in every setter, i() runs before the field is written.
    this.i();
    this.hasRecommendData = hasRecommendData;
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key, long id) {
    baseIdTextLong(key, id);
    return this;
  }

  @Override
  public q a(@Nullable CharSequence key, @Nullable CharSequence[] others) {
    baseIdTexts(key, others);
    return this;
  }

  public GoodsCollectEmptyModel setTextRes(@StringRes int textRes) {
    this.i();
    this.textRes = textRes;
    return this;
  }

  @Override
  public q a(@LayoutRes int layoutRes) {
    baseLayout(layoutRes);
    return this;
  }

  @Override
  public q a(boolean show) {
    baseShow(show);
    return this;
  }

  @Override
  public q a(@Nullable q.b_2 spanSizeOverride) {
    baseSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void a(com.airbnb.epoxy.n controller) {
    super.a(controller);
    b(controller);
  }

  @Override
  public void a(EpoxyViewHolder holder, CollectEmptyHolder object, int position) {
    a("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void a(CollectEmptyHolder holder, int position) {
    if (boundListener_EpoxyGeneratedModel != null) {
      boundListener_EpoxyGeneratedModel.onModelBound(this, holder, position);
    }
    a("The model was changed during the bind call.", position);
  }

  public GoodsCollectEmptyModel baseIdLong(long id) {
    super.a(id);
    return this;
  }

  public GoodsCollectEmptyModel baseIdText(@Nullable CharSequence key) {
    super.a(key);
    return this;
  }

  public GoodsCollectEmptyModel baseIdTexts(@Nullable CharSequence key,
      @Nullable CharSequence... others) {
    super.a(key, others);
    return this;
  }

  public GoodsCollectEmptyModel baseIdTextLong(@Nullable CharSequence key, long id) {
    super.a(key, id);
    return this;
  }

  public GoodsCollectEmptyModel baseLayout(@LayoutRes int layoutRes) {
    super.a(layoutRes);
    return this;
  }

  public GoodsCollectEmptyModel baseSpanSizeOverride(
      @Nullable q.b_2 spanSizeOverride) {
    super.a(spanSizeOverride);
    return this;
  }

  public GoodsCollectEmptyModel baseShow(boolean show) {
    super.a(show);
    return this;
  }
}
