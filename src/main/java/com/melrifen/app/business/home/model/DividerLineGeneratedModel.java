package com.melrifen.app.business.home.model;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;

/**
 * Concrete model for DividerLineModel. It adds chainable setters for height and colour, plus
 * listener hooks and value-based equality.
 */
public class DividerLineGeneratedModel extends DividerLineModel implements com.airbnb.epoxy.v<DividerLineModel.DividerLineHolder> {
  private com.airbnb.epoxy.j0<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelBoundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.n0<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelUnboundListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.p0<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private com.airbnb.epoxy.o0<DividerLineGeneratedModel, DividerLineModel.DividerLineHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  @Override
  protected DividerLineModel.DividerLineHolder k() {
    return new DividerLineModel.DividerLineHolder();
  }

  @Override
  public void a(com.airbnb.epoxy.n controller) {
    super.a(controller);
    b(controller);
  }

  /**
   * The value is stored as given. Bind turns zero or negative values into 6.5dp, but equals
   * compares the raw int, so 0 and -1 draw alike yet compare unequal.
   */
  public DividerLineGeneratedModel setHeight(@Px int height) {
    i();
    this.height = height;
    return this;
  }

  /**
   * Zero keeps the layout's background, and any other id is applied at bind.
   */
  public DividerLineGeneratedModel setBgColorResId(@ColorRes int bgColorResId) {
    i();
    this.bgColorResId = bgColorResId;
    return this;
  }

  public DividerLineGeneratedModel setIdFromLong(long id) {
    super.a(id);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequence(@Nullable CharSequence key) {
    super.a(key);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequenceArray(@Nullable CharSequence key,
      @Nullable CharSequence... keys) {
    super.a(key, keys);
    return this;
  }

  public DividerLineGeneratedModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long id) {
    super.a(key, id);
    return this;
  }

  public DividerLineGeneratedModel setLayoutRes(@LayoutRes int layoutRes) {
    super.a(layoutRes);
    return this;
  }

  public DividerLineGeneratedModel setSpanSizeOverride(@Nullable com.airbnb.epoxy.q.b_2 spanSizeOverride) {
    super.a(spanSizeOverride);
    return this;
  }

  public DividerLineGeneratedModel setShown(boolean shouldSave) {
    super.a(shouldSave);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(long id) {
    super.a(id);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(@Nullable CharSequence key) {
    super.a(key);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(@Nullable CharSequence key, long id) {
    super.a(key, id);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(@Nullable CharSequence key, @Nullable CharSequence... keys) {
    super.a(key, keys);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(@LayoutRes int layoutRes) {
    super.a(layoutRes);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(boolean shouldSave) {
    super.a(shouldSave);
    return this;
  }

  @Override
  public com.airbnb.epoxy.q a(@Nullable com.airbnb.epoxy.q.b_2 spanSizeOverride) {
    super.a(spanSizeOverride);
    return this;
  }

  @Override
  public void a(final EpoxyViewHolder holder,
      final DividerLineModel.DividerLineHolder object, final int position) {
    a("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void a(DividerLineModel.DividerLineHolder object, int position) {
    // The bound listener fires before the check call on the same position.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    a("The model was changed during the bind call.", position);
  }

  @Override
  public void e(DividerLineModel.DividerLineHolder object) {
    super.e(object);
    // The unbound listener fires after the superclass unbind has run.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.a(this, object);
    }
  }

  @Override
  public String toString() {
    return "DividerLineModel_{"
        + "height=" + height
        + ", bgColorResId=" + bgColorResId
        + "}"
        + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DividerLineGeneratedModel)) return false;
    if (!super.equals(o)) return false;
    DividerLineGeneratedModel that = (DividerLineGeneratedModel) o;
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
    // height and bgColorResId are compared by value, unlike the listener fields, which are
    // compared only by null-ness.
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
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // For example, with a super hash h, no listeners, height 4 and colour 0, the result is 31^6*h
    // + 124.
    result = 31 * result + height;
    result = 31 * result + bgColorResId;
    return result;
  }
}
