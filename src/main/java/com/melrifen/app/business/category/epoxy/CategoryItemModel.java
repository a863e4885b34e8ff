/*
 * Concrete Epoxy model for one sub-category cell, adding fluent setters, bind-lifecycle hooks and
 * value equality over the binding in CategoryItemModelBase. Each setter calls onMutation before
 * writing. handlePreBind and handlePostBind compare the current state with the state recorded when
 * the model was added, so configure the model fully before it reaches the controller. equals and
 * hashCode define when Epoxy's diff treats a cell as changed: the sub-item and position count by
 * value, listeners and image options only by whether they are set.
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
import com.melrifen.app.model.category.CategorySubItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryItemModel extends CategoryItemModelBase
        implements GeneratedModel<CategoryItemModelBase.CategoryItemViewHolder> {
  /**
   * Nothing here assigns these four listener fields, but all of them count in equals and hashCode
   * by null-ness. Only the bound and unbound listeners are ever called, in handlePostBind and
   * unbind.
   */
  private OnModelBoundListener<CategoryItemModel, CategoryItemViewHolder> onModelBoundListener;
  private OnModelUnboundListener<CategoryItemModel, CategoryItemViewHolder> onModelUnboundListener;
  private OnModelVisibilityChangedListener<CategoryItemModel, CategoryItemViewHolder> onVisibilityChangedListener;
  private OnModelVisibilityStateChangedListener<CategoryItemModel, CategoryItemViewHolder> onVisibilityStateChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Registers the model for Epoxy's debug validation after the base add, so a change made while
    // the model sits in the controller can be caught.
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(CategoryItemViewHolder holder) {
    // The base unbind clears the image, click listener and tag before the unbound listener is
    // told.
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
    if (!(o instanceof CategoryItemModel)) {
      return false;
    }
    // The inherited EpoxyModel state, such as id and layout, must match before the cell fields are
    // compared.
    if (!super.equals(o)) {
      return false;
    }
    CategoryItemModel that = (CategoryItemModel) o;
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
    // The sub-item is compared with CategorySubItem's own equals, so whether fresh data with the
    // same content counts as unchanged depends on that class.
    if (categoryItem != null ? !categoryItem.equals(that.categoryItem) : that.categoryItem != null) {
      return false;
    }
    // Position alone can make models differ: the same sub-item at position 2 and at position 3 is
    // two different contents to Epoxy.
    if (position != that.position) {
      return false;
    }
    if ((imageOptions == null) != (that.imageOptions == null)) {
      return false;
    }
    // Only presence matters for options and listener: replacing one non-null click listener with
    // another leaves the models equal, and no rebind follows.
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (categoryItem != null ? categoryItem.hashCode() : 0);
    // position is added as is: with r as the running hash, position 5 gives 31 * r + 5.
    result = 31 * result + position;
    result = 31 * result + (imageOptions != null ? 1 : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CategoryItemModel_{"
        + "info=" + categoryItem
        + ", position=" + position
        + ", imageOptions=" + imageOptions
        + ", clickListener=" + clickListener
        + "}"
        + super.toString();
  }

  // creates a new view holder
  @Override
  protected CategoryItemViewHolder createNewHolder(ViewParent parent) {
    return new CategoryItemViewHolder();
  }

  @Override
  public CategoryItemModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoryItemModel id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoryItemModel id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryItemModel id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryItemModel layout(@androidx.annotation.LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CategoryItemModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoryItemModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, CategoryItemViewHolder object, int position) {
    // Before bind, fails Epoxy's validation if the model's state no longer matches what it was
    // when added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CategoryItemViewHolder object, int position) {
    if (onModelBoundListener != null) {
      // The bound listener runs before the post-bind check, so any change it makes to the model is
      // reported as a change during bind.
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public CategoryItemModel categoryItem(@androidx.annotation.Nullable CategorySubItem categoryItem) {
    // onMutation comes before the write, letting Epoxy flag an edit to a model already added to a
    // controller.
    onMutation();
    this.categoryItem = categoryItem;
    return this;
  }

  /**
   * bind never reads position; it only affects equals, hashCode and toString.
   */
  public CategoryItemModel position(@androidx.annotation.Nullable int position) {
    onMutation();
    this.position = position;
    return this;
  }

  public CategoryItemModel imageOptions(DisplayImageOptions imageOptions) {
    onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  public CategoryItemModel clickListener(View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  // default layout
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_category_sub;
  }
}
