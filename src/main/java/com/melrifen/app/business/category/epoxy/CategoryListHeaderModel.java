/*
 * Concrete Epoxy model for a section header, adding a fluent title setter, bind-lifecycle hooks
 * and value equality over CategoryListHeaderModelBase. The setter calls onMutation before writing,
 * and the pre- and post-bind hooks check the state recorded when the model was added to the
 * controller. equals and hashCode make the title the only content field; listeners count only by
 * whether they are set.
 */
package com.melrifen.app.business.category.epoxy;

import androidx.annotation.LayoutRes;
import android.view.ViewParent;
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

public class CategoryListHeaderModel extends CategoryListHeaderModelBase
        implements GeneratedModel<CategoryListHeaderModelBase.CategoryListHeaderHolder> {
  /**
   * No method here assigns these four listener fields, though each counts in equals and hashCode
   * by null-ness. The bound and unbound listeners are invoked in handlePostBind and unbind.
   */
  private OnModelBoundListener<CategoryListHeaderModel, CategoryListHeaderHolder> onModelBoundListener;
  private OnModelUnboundListener<CategoryListHeaderModel, CategoryListHeaderHolder> onModelUnboundListener;
  private OnModelVisibilityChangedListener<CategoryListHeaderModel, CategoryListHeaderHolder> onVisibilityChangedListener;
  private OnModelVisibilityStateChangedListener<CategoryListHeaderModel, CategoryListHeaderHolder> onVisibilityStateChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base add so Epoxy can later check, in debug validation, that the header was
    // not changed once it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(CategoryListHeaderHolder holder) {
    // The base unbind runs first, then the unbound listener, if one is set.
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
    if (!(o instanceof CategoryListHeaderModel)) {
      return false;
    }
    // The inherited EpoxyModel state, such as id and layout, must match before the title is
    // compared.
    if (!super.equals(o)) {
      return false;
    }
    CategoryListHeaderModel that = (CategoryListHeaderModel) o;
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
    // Two headers with the same Epoxy state and equal text are the same content to the diff; a
    // null title equals only another null title.
    if (title != null ? !title.equals(that.title) : that.title != null) {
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
    // Follows equals: listeners add 1 or 0 and the title adds its hash or 0, so equal headers
    // always hash alike.
    result = 31 * result + (title != null ? title.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CategoryListHeaderModel_{"
        + "title=" + title
        + "}"
        + super.toString();
  }

  // creates a new view holder
  @Override
  protected CategoryListHeaderHolder createNewHolder(ViewParent parent) {
    return new CategoryListHeaderHolder();
  }

  @Override
  public CategoryListHeaderModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoryListHeaderModel id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoryListHeaderModel id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryListHeaderModel id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryListHeaderModel layout(@androidx.annotation.LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CategoryListHeaderModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoryListHeaderModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, CategoryListHeaderHolder object, int position) {
    // Before bind, fails Epoxy's validation if the header's state changed after it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CategoryListHeaderHolder object, int position) {
    if (onModelBoundListener != null) {
      // The bound listener runs before the post-bind check, so a listener that changes the title
      // is caught as a change during bind.
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public CategoryListHeaderModel title(@Nullable String title) {
    // onMutation precedes the write, letting Epoxy catch a title change after the header was
    // added.
    onMutation();
    this.title = title;
    return this;
  }

  // default layout
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_category_list_header;
  }
}
