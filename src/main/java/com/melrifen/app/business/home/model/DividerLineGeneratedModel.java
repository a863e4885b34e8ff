/*
 * Builder-style Epoxy model for the divider row. Its chained setters fill the height and
 * bgColorResId fields declared in DividerLineModel, and that class's bind applies them to the row
 * view. Each attribute setter calls onMutation before it writes, so Epoxy can reject a change to a
 * model that was already added to a controller. equals and hashCode combine the inherited state,
 * whether each lifecycle listener is set, and the two divider values. The pre- and post-bind
 * checks compare that hash against the value recorded in addTo.
 */
package com.melrifen.app.business.home.model;

import androidx.annotation.ColorRes;
import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;

public class DividerLineGeneratedModel extends DividerLineModel implements com.airbnb.epoxy.GeneratedModel<DividerLineModel.DividerLineHolder> {
  /**
   * Only whether each of these listener slots is set counts in equals and hashCode, never which
   * object it holds.
   */
  private com.airbnb.epoxy.OnModelBoundListener<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelBoundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelUnboundListener<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelUnboundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  @Override
  protected DividerLineModel.DividerLineHolder createNewHolder(ViewParent parent) {
    // The holder starts empty; its view field is filled later, when Epoxy passes the inflated
    // layout to bindView.
    return new DividerLineModel.DividerLineHolder();
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // super.addTo puts the model into the controller, and addWithDebugValidation then records the
    // current state. handlePreBind and handlePostBind detect later changes by comparing against
    // that record.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public DividerLineGeneratedModel setHeight(@Px int height) {
    // onMutation must run before the write so Epoxy's check sees the model before it changes. The
    // value is in pixels, and a value of 0 or less makes bind use its default height.
    onMutation();
    this.height = height;
    return this;
  }

  public DividerLineGeneratedModel setBgColorResId(@ColorRes int bgColorResId) {
    // A value of 0 keeps the layout's own background, because bind sets a color only for a
    // non-zero id.
    onMutation();
    this.bgColorResId = bgColorResId;
    return this;
  }

  /**
   * The setIdFrom*, setLayoutRes, setSpanSizeOverride and setShown methods forward to the
   * EpoxyModel base. Each returns this typed as DividerLineGeneratedModel, so a chain can still
   * reach setHeight and setBgColorResId.
   */
  public DividerLineGeneratedModel setIdFromLong(long id) {
    super.id(id);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequence(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequenceArray(@Nullable CharSequence key,
      @Nullable CharSequence... keys) {
    super.id(key, keys);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  public DividerLineGeneratedModel setLayoutRes(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public DividerLineGeneratedModel setSpanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public DividerLineGeneratedModel setShown(boolean shouldSave) {
    super.show(shouldSave);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(long id) {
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
      final DividerLineModel.DividerLineHolder object, final int position) {
    // Runs before bind and fails if the model's hash no longer matches the one recorded when it
    // was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(DividerLineModel.DividerLineHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the second check, so a listener that changes the model is
      // reported as a change made during bind.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DividerLineModel.DividerLineHolder object) {
    // The base unbind runs first, then the unbound listener if one is set.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public String toString() {
    // Prints the two divider values, then appends the base model's own description.
    return "DividerLineModel_{"
        + "height=" + height
        + ", bgColorResId=" + bgColorResId
        + "}"
        + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The check uses instanceof, not getClass, so an instance of a subclass with matching fields
    // can compare equal.
    if (!(o instanceof DividerLineGeneratedModel)) return false;
    if (!super.equals(o)) return false;
    DividerLineGeneratedModel that = (DividerLineGeneratedModel) o;
    // Listeners are compared only by whether they are set. Two models that differ only in their
    // listener objects therefore count as equal, and the diff does not rebind for that difference
    // alone.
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
    if (height != that.height) {
      return false;
    }
    if (bgColorResId != that.bgColorResId) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each listener adds 1 if set and 0 if not, then the two ints are added.
    // Example: base hash 0, no listeners, height 10 and bgColorResId 0 stays 0 through the four
    // listener steps, becomes 31*0+10 = 10, then 31*10+0 = 310.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + height;
    result = 31 * result + bgColorResId;
    return result;
  }
}
