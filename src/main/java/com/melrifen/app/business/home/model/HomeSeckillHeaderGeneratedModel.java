/*
 * Builder-style Epoxy model for the seckill header. It fills five fields declared in
 * HomeSeckillHeaderModel: a lifecycle owner, tick LiveData kept in countdown, the SeckillTime
 * data, a ServerTimeSync kept in timer, and a click listener. Every attribute setter calls
 * onMutation before it writes, and addTo records the state that handlePreBind and handlePostBind
 * check against. equals and hashCode compare seckillTime and timer by value, but the owner, the
 * tick data and every listener only by whether they are set.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.model.groupbuy.SeckillTime;

public class HomeSeckillHeaderGeneratedModel extends HomeSeckillHeaderModel implements com.airbnb.epoxy.GeneratedModel<HomeSeckillHeaderModel.Holder> {
  /**
   * Lifecycle listener slots; equals and hashCode see only whether each one is set.
   */
  private com.airbnb.epoxy.OnModelBoundListener<HomeSeckillHeaderGeneratedModel, HomeSeckillHeaderModel.Holder> onModelBoundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelUnboundListener<HomeSeckillHeaderGeneratedModel, HomeSeckillHeaderModel.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeSeckillHeaderGeneratedModel, HomeSeckillHeaderModel.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeSeckillHeaderGeneratedModel, HomeSeckillHeaderModel.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  @Override
  protected HomeSeckillHeaderModel.Holder createNewHolder(ViewParent parent) {
    // Creates a fresh empty holder for each view, which is filled from the inflated layout before
    // binding.
    return new HomeSeckillHeaderModel.Holder();
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    // The base add runs first, then the state that the bind-time checks compare against is
    // recorded.
    addWithDebugValidation(controller);
  }

  public HomeSeckillHeaderGeneratedModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // The owner is compared only by whether it is set, so passing a different owner to an
    // otherwise equal model does not count as a change.
    onMutation();
    this.lifecycleOwner = lifecycleOwner;
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setSecKillTickData(
      TickLiveData<Long> secKillTickData) {
    // Stored in the countdown field; as with the owner, only whether it is set counts in equals.
    onMutation();
    this.countdown = secKillTickData;
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setSeckillTime(@Nullable SeckillTime seckillTime) {
    // Compared with equals, so any change that SeckillTime's equals detects makes the model differ
    // and leads to a rebind. Null is allowed.
    onMutation();
    this.seckillTime = seckillTime;
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
    // Stored in timer and compared by value, like seckillTime; null is allowed.
    onMutation();
    this.timer = countDownHelper;
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setClickListener(View.OnClickListener clickListener) {
    // Only whether a listener is set counts in equals, so replacing one listener with another does
    // not make the model differ.
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setIdFromLong(long id) {
    // The setIdFrom*, setLayoutRes, setSpanSizeOverride and setShown methods forward to the base
    // model. Each returns this typed as HomeSeckillHeaderGeneratedModel, so setter chains can
    // continue.
    super.id(id);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setIdFromCharSequence(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setIdFromCharSequenceArray(@Nullable CharSequence key,
      @Nullable CharSequence... keys) {
    super.id(key, keys);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setLayoutRes(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setSpanSizeOverride(
      @Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public HomeSeckillHeaderGeneratedModel setShown(boolean shouldSave) {
    super.show(shouldSave);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(long id) {
    // These overrides of the base builder calls keep the base behavior and return this.
    super.id(id);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... keys) {
    super.id(key, keys);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel show(boolean shouldSave) {
    super.show(shouldSave);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final HomeSeckillHeaderModel.Holder object, final int position) {
    // Fails if the hash differs from the one recorded when the model was added, which happens when
    // a setter ran after adding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(HomeSeckillHeaderModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the second check, so a change made inside it is reported.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(HomeSeckillHeaderModel.Holder object) {
    // The base unbind runs first, then the unbound listener if one is set.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public String toString() {
    // The labels use the setter-side names: secKillTickData shows countdown, data shows
    // seckillTime and countDownHelper shows timer.
    return "HomeSeckillHeaderModel_{"
        + "lifecycleOwner=" + lifecycleOwner
        + ", secKillTickData=" + countdown
        + ", data=" + seckillTime
        + ", countDownHelper=" + timer
        + ", onClickListener=" + clickListener
        + "}"
        + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because the check uses instanceof, a subclass instance with matching fields can also compare
    // equal.
    if (!(o instanceof HomeSeckillHeaderGeneratedModel)) return false;
    if (!super.equals(o)) return false;
    HomeSeckillHeaderGeneratedModel that = (HomeSeckillHeaderGeneratedModel) o;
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
    if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
      return false;
    }
    if ((countdown == null) != (that.countdown == null)) {
      return false;
    }
    // These two fields are compared by value: null equals only null, and otherwise the equals of
    // SeckillTime and ServerTimeSync decides.
    if (seckillTime != null ? !seckillTime.equals(that.seckillTime) : that.seckillTime != null) {
      return false;
    }
    if (timer != null ? !timer.equals(that.timer) : that.timer != null) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Must stay in step with equals: set-or-unset bits for the owner, the tick data and the
    // listeners, and real hashes for seckillTime and timer. Example: base hash 0 with only
    // seckillTime set, hashing to 7, stays 0 through the first six steps, becomes 7 after
    // seckillTime, then 217 and 6727.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (lifecycleOwner != null ? 1 : 0);
    result = 31 * result + (countdown != null ? 1 : 0);
    result = 31 * result + (seckillTime != null ? seckillTime.hashCode() : 0);
    result = 31 * result + (timer != null ? timer.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }
}
