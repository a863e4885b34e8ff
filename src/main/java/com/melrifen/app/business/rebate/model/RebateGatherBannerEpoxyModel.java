package com.melrifen.app.business.rebate.model;

import android.app.Activity;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.business.rebate.adapter.AdImageBannerAdapter;
import com.melrifen.app.model.rebate.AdImage;

import java.util.List;

/**
 * adapter, lifecycleOwner, activity and all listeners take part in equals() only by null-ness.
 * banner is compared by value. Two models differing only in adapter instance compare equal.
 */
public class RebateGatherBannerEpoxyModel extends RebateGatherBannerModel implements v<RebateGatherBannerModel.Holder> {
  private j0<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  private n0<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private p0<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private o0<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  @Override
  public void e(RebateGatherBannerModel.Holder holder) {
    // Base teardown runs before the listener is told.
    super.e(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.a(this, holder);
    }
  }

  public RebateGatherBannerEpoxyModel setAdapter(@Nullable AdImageBannerAdapter adapter) {
    // Each setter calls i() before writing its field. New setters should follow the same order.
    i();
    this.adapter = adapter;
    return this;
  }

  public RebateGatherBannerEpoxyModel setImages(@Nullable List<AdImage> banner) {
    i();
    this.banner = banner;
    return this;
  }

  public RebateGatherBannerEpoxyModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    i();
    this.lifecycleOwner = lifecycleOwner;
    return this;
  }

  public RebateGatherBannerEpoxyModel setActivity(Activity activity) {
    i();
    this.activity = activity;
    return this;
  }

  @Override
  public void a(EpoxyViewHolder holder, RebateGatherBannerModel.Holder object,
      int position) {
    a("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  @LayoutRes
  protected int a() {
    return R.layout.layout_rebate_gather_banner;
  }

  /**
   * These overrides only narrow the return type so calls can be chained on this class.
   */
  @Override
  public RebateGatherBannerEpoxyModel a(long id) {
    super.a(id);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(@Nullable CharSequence key) {
    super.a(key);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(@Nullable CharSequence key, @Nullable CharSequence... others) {
    super.a(key, others);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(@Nullable CharSequence key, long id) {
    super.a(key, id);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(@LayoutRes int layoutRes) {
    super.a(layoutRes);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(@Nullable q.b_2 spanSizeCallback) {
    super.a(spanSizeCallback);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel a(boolean shown) {
    super.a(shown);
    return this;
  }

  @Override
  protected RebateGatherBannerModel.Holder k() {
    return new RebateGatherBannerModel.Holder();
  }

  @Override
  public void a(RebateGatherBannerModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }

    a("The model was changed during the bind call.", position);
  }

  @Override
  public void a(n controller) {
    super.a(controller);
    b(controller);
  }

  @Override
  public String toString() {
    return "RebateGatherBannerModel_{"
        + "adAdapter=" + adapter
        + ", banner=" + banner
        + ", lifecycleOwner=" + lifecycleOwner
        + ", activity=" + activity
        + "}"
        + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RebateGatherBannerEpoxyModel)) return false;
    if (!super.equals(o)) return false;
    RebateGatherBannerEpoxyModel that = (RebateGatherBannerEpoxyModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((adapter == null) != (that.adapter == null)) {
      return false;
    }
    // banner is the only field compared by content. Changing the list contents makes models
    // unequal, swapping other non-null references does not.
    if (banner != null ? !banner.equals(that.banner) : that.banner != null) {
      return false;
    }
    if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
      return false;
    }
    if ((activity == null) != (that.activity == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Must mirror equals(): the same fields, and presence-only hashing for the fields compared by
    // null-ness.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (adapter != null ? 1 : 0);
    result = 31 * result + (banner != null ? banner.hashCode() : 0);
    result = 31 * result + (lifecycleOwner != null ? 1 : 0);
    result = 31 * result + (activity != null ? 1 : 0);
    return result;
  }
}
