/*
 * Concrete Epoxy model for a full-width category ad, adding fluent setters, Epoxy's bind hooks and
 * value equality on top of the binding in CategoryAdModelBase. Setters call onMutation before
 * writing, and handlePreBind and handlePostBind check the model's state against what it was when
 * added to the controller. So a model must be fully configured before it is added. equals and
 * hashCode decide whether Epoxy's diff sees two ad models as the same content; listeners count
 * only by whether they are set.
 */
package com.melrifen.app.business.category.epoxy;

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
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryAdModel extends CategoryAdModelBase
        implements GeneratedModel<CategoryAdModelBase.AdViewHolder> {
  /**
   * No method here assigns these four listener fields, yet all of them take part in equals and
   * hashCode by null-ness. Only the bound and unbound listeners are ever invoked, in
   * handlePostBind and unbind.
   */
  private OnModelBoundListener<CategoryAdModel, AdViewHolder> onModelBoundListener;
  private OnModelUnboundListener<CategoryAdModel, AdViewHolder> onModelUnboundListener;
  private OnModelVisibilityChangedListener<CategoryAdModel, AdViewHolder> onVisibilityChangedListener;
  private OnModelVisibilityStateChangedListener<CategoryAdModel, AdViewHolder> onVisibilityStateChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base add, registering the model for Epoxy's debug validation so that a later
    // change to a model already in the controller can be detected.
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(AdViewHolder holder) {
    // The base unbind clears the image, click listener and tag first, so the unbound listener
    // always sees an already-cleared holder.
    super.unbind(holder);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, holder);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CategoryAdModel)) {
      return false;
    }
    // super.equals compares the EpoxyModel state, such as id and layout, before any ad field is
    // looked at.
    if (!super.equals(o)) {
      return false;
    }
    CategoryAdModel that = (CategoryAdModel) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
      return false;
    }
    if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
      return false;
    }
    if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
      return false;
    }
    if (adUrl != null ? !adUrl.equals(that.adUrl) : that.adUrl != null) {
      return false;
    }
    // Click listener and image options compare only by presence. Two models with different
    // non-null listeners are equal, so swapping only the listener does not make Epoxy's diff
    // rebind the row.
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    if ((imageOptions == null) != (that.imageOptions == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals field by field: listeners and options add 1 or 0 and the URLs add their hash,
    // so models that are equal always hash alike.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    result = 31 * result + (adUrl != null ? adUrl.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    result = 31 * result + (imageOptions != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CategoryAdModel_{"
        + "imageUrl=" + imageUrl
        + ", adUrl=" + adUrl
        + ", clickListener=" + clickListener
        + ", imageOptions=" + imageOptions
        + "}"
        + super.toString();
  }

  // creates a new view holder
  @Override
  protected AdViewHolder createNewHolder(ViewParent parent) {
    return new AdViewHolder();
  }

  @Override
  public CategoryAdModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoryAdModel id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoryAdModel id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryAdModel id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryAdModel layout(@androidx.annotation.LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CategoryAdModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoryAdModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, AdViewHolder object, int position) {
    // Runs before bind and fails Epoxy's validation if the model's state differs from what was
    // recorded when it was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(AdViewHolder object, int position) {
    if (onModelBoundListener != null) {
      // The bound listener runs before the post-bind check, so a listener that changes the model
      // trips the "changed during the bind call" validation.
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public CategoryAdModel imageUrl(@androidx.annotation.Nullable String imageUrl) {
    // Each setter calls onMutation before assigning, which lets Epoxy reject edits made after the
    // model was added.
    onMutation();
    this.imageUrl = imageUrl;
    return this;
  }

  public CategoryAdModel adUrl(@androidx.annotation.Nullable String adUrl) {
    onMutation();
    this.adUrl = adUrl;
    return this;
  }

  public CategoryAdModel clickListener(View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  public CategoryAdModel imageOptions(DisplayImageOptions imageOptions) {
    onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  // default layout
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_category_ad;
  }
}
