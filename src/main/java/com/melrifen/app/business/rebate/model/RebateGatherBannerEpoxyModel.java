/*
 * Concrete Epoxy model for the banner row, adding fluent setters, bind-time checks and value
 * equality to RebateGatherBannerModel. Each setter calls onMutation() before assigning, so a
 * change made after the model is added to a controller is reported instead of silently shown.
 * handlePreBind and handlePostBind compare the model's state with its state at add time, before
 * and after the bind call. equals and hashCode compare the banner list by value. The adapter,
 * lifecycle owner, activity and listeners are compared only by whether they are null, and that is
 * what Epoxy's diffing sees.
 */
package com.melrifen.app.business.rebate.model;

import android.view.ViewParent;
import android.app.Activity;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.business.rebate.adapter.AdImageBannerAdapter;
import com.melrifen.app.model.rebate.AdImage;

import java.util.List;

public class RebateGatherBannerEpoxyModel extends RebateGatherBannerModel implements GeneratedModel<RebateGatherBannerModel.Holder> {
  /**
   * Called from handlePostBind with the bound holder and position.
   */
  private OnModelBoundListener<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the base class has cleaned up the holder.
   */
  private OnModelUnboundListener<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RebateGatherBannerEpoxyModel, RebateGatherBannerModel.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  @Override
  public void unbind(RebateGatherBannerModel.Holder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * Like every setter here, calls onMutation() before writing the field and returns this for
   * chaining.
   */
  public RebateGatherBannerEpoxyModel setAdapter(@Nullable AdImageBannerAdapter adapter) {
    onMutation();
    this.adapter = adapter;
    return this;
  }

  /**
   * The list is stored by reference and its contents feed hashCode. Editing it in place after add
   * therefore changes the state that the bind checks compare.
   */
  public RebateGatherBannerEpoxyModel setImages(@Nullable List<AdImage> banner) {
    onMutation();
    this.banner = banner;
    return this;
  }

  public RebateGatherBannerEpoxyModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    onMutation();
    this.lifecycleOwner = lifecycleOwner;
    return this;
  }

  public RebateGatherBannerEpoxyModel setActivity(Activity activity) {
    onMutation();
    this.activity = activity;
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, RebateGatherBannerModel.Holder object,
      int position) {
    // Runs before bind; the state recorded at addTo must still match.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when no layout(...) override is set.
    return R.layout.layout_rebate_gather_banner;
  }

  /**
   * The id, layout, spanSizeOverride and show overrides only narrow the return type, so calls
   * chain on this class.
   */
  @Override
  public RebateGatherBannerEpoxyModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public RebateGatherBannerEpoxyModel show(boolean shown) {
    super.show(shown);
    return this;
  }

  @Override
  protected RebateGatherBannerModel.Holder createNewHolder(ViewParent parent) {
    // A new empty holder; its views are looked up later in Holder.bindView.
    return new RebateGatherBannerModel.Holder();
  }

  @Override
  public void handlePostBind(RebateGatherBannerModel.Holder object, int position) {
    // The listener runs before the second check, so a listener that changes the model during bind
    // is also reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Registers with debug validation, so later changes through the setters can be detected.
    addWithDebugValidation(controller);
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

  /**
   * Two models with different but non-null adapters are equal if their banners are equal. Swapping
   * only the adapter therefore does not, by itself, make Epoxy rebind the row.
   */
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
    // Mirrors equals. Each presence-only field adds 1 at its step when set and 0 when null; for
    // example, a non-null adapter adds 1 and a null activity adds 0. Only banner contributes its
    // own hash.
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
