/*
 * Describes one tab cell of the store grid as an Epoxy model. Chained setters store values in
 * fields, mark a bit in assignedFlags and call onMutation. addTo checks that the four non-null
 * attributes were set, and bind copies the fields onto a MyShopTabItemView. The two-argument bind
 * compares against the previously bound model and writes only the changed values, while equals and
 * hashCode cover the same fields so Epoxy can spot changes. Listeners count only by whether they
 * are set.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class MyShopTabItemModel extends EpoxyModel<MyShopTabItemView>
    implements GeneratedModel<MyShopTabItemView> {
  private OnModelBoundListener<MyShopTabItemModel, MyShopTabItemView> boundListener;
  private OnModelUnboundListener<MyShopTabItemModel, MyShopTabItemView> unboundListener;
  private OnModelVisibilityStateChangedListener<MyShopTabItemModel, MyShopTabItemView> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<MyShopTabItemModel, MyShopTabItemView> visibilityChangedListener;
  /**
   * Holds one bit per attribute setter, indexes 0 to 6 in setter order; addTo reads bits 1, 2, 3
   * and 5 to enforce the required values.
   */
  private final BitSet assignedFlags = new BitSet(7);
  @Nullable
  private String url_String = null;

  @NonNull
  private String tag_String;

  @NonNull
  private String title_String;

  @NonNull
  private String imageUrl_String;

  private boolean firstRow_Boolean = false;

  @NonNull
  private String dataId_String;

  @Nullable
  private MyShopTabItemView.TabClickListener listener_Listener = null;

  @Override
  public MyShopTabItemModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MyShopTabItemModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MyShopTabItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MyShopTabItemModel id(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public MyShopTabItemModel layout(@LayoutRes int layoutId) {
    super.layout(layoutId);
    return this;
  }

  public MyShopTabItemModel url(@Nullable String url) {
    // onMutation is called before the field changes, so Epoxy's debug validation can reject a
    // change to a model already added to a controller while the old value is still in place.
    assignedFlags.set(0);
    onMutation();
    url_String = url;
    return this;
  }

  public MyShopTabItemModel tag(@NonNull String tag) {
    // Rejects null at call time because the @NonNull annotation is not enforced at runtime; title,
    // imageUrl and dataId follow the same pattern.
    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }
    assignedFlags.set(1);
    onMutation();
    tag_String = tag;
    return this;
  }

  public MyShopTabItemModel title(@NonNull String title) {
    if (title == null) {
      throw new IllegalArgumentException("title cannot be null");
    }
    assignedFlags.set(2);
    onMutation();
    title_String = title;
    return this;
  }

  public MyShopTabItemModel imageUrl(@NonNull String imageUrl) {
    if (imageUrl == null) {
      throw new IllegalArgumentException("imageUrl cannot be null");
    }
    assignedFlags.set(3);
    onMutation();
    imageUrl_String = imageUrl;
    return this;
  }

  public MyShopTabItemModel firstRow(boolean firstRow) {
    // firstRow defaults to false, so leaving it unset is allowed and addTo never checks bit 4.
    assignedFlags.set(4);
    onMutation();
    firstRow_Boolean = firstRow;
    return this;
  }

  public MyShopTabItemModel dataId(@NonNull String dataId) {
    if (dataId == null) {
      throw new IllegalArgumentException("dataId cannot be null");
    }
    assignedFlags.set(5);
    onMutation();
    dataId_String = dataId;
    return this;
  }

  public MyShopTabItemModel listener(@Nullable MyShopTabItemView.TabClickListener listener) {
    assignedFlags.set(6);
    onMutation();
    listener_Listener = listener;
    return this;
  }

  @Override
  public MyShopTabItemModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MyShopTabItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The model is added to the controller before the required checks run, so a failure is thrown
    // after the add. Checks run in the order imageUrl, title, dataId, tag, so a model missing both
    // title and tag reports title.
    addWithDebugValidation(controller);
    if (!assignedFlags.get(3)) {
      throw new IllegalStateException("A value is required for setImageUrl");
    }
    if (!assignedFlags.get(2)) {
      throw new IllegalStateException("A value is required for setTitle");
    }
    if (!assignedFlags.get(5)) {
      throw new IllegalStateException("A value is required for setDataId");
    }
    if (!assignedFlags.get(1)) {
      throw new IllegalStateException("A value is required for setTag");
    }
  }

  @Override
  public void bind(MyShopTabItemView object) {
    super.bind(object);
    object.setImageUrl(imageUrl_String);
    object.setFirstRow(firstRow_Boolean);
    // The listener is assigned straight to a view field rather than through a setter; unbind sets
    // it back to null.
    object.listener = listener_Listener;
    object.setTitle(title_String);
    object.setDataId(dataId_String);
    object.setTag(tag_String);
    // The url value goes into the view's dataId field, while setDataId receives dataId_String; the
    // full and diff binds keep the same mapping.
    object.dataId = url_String;
  }

  @Override
  public void bind(MyShopTabItemView object, EpoxyModel<?> previousModel) {
    // Falls back to a full bind when the previous model is of another type, for example when the
    // holder last showed a different model class.
    if (!(previousModel instanceof MyShopTabItemModel)) {
      bind(object);
      return;
    }
    MyShopTabItemModel that = (MyShopTabItemModel) previousModel;
    super.bind(object);
    if ((imageUrl_String == null)
        ? that.imageUrl_String != null
        : !imageUrl_String.equals(that.imageUrl_String)) {
      object.setImageUrl(imageUrl_String);
    }
    if (firstRow_Boolean != that.firstRow_Boolean) {
      object.setFirstRow(firstRow_Boolean);
    }
    // Listeners are compared by nullness only, so replacing one non-null listener with another
    // leaves the view's current listener in place; equals treats them the same way.
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      object.listener = listener_Listener;
    }
    if ((title_String == null)
        ? that.title_String != null
        : !title_String.equals(that.title_String)) {
      object.setTitle(title_String);
    }
    if ((dataId_String == null)
        ? that.dataId_String != null
        : !dataId_String.equals(that.dataId_String)) {
      object.setDataId(dataId_String);
    }
    if ((tag_String == null)
        ? that.tag_String != null
        : !tag_String.equals(that.tag_String)) {
      object.setTag(tag_String);
    }
    if ((url_String == null)
        ? that.url_String != null
        : !url_String.equals(that.url_String)) {
      object.dataId = url_String;
    }
  }

  @Override
  public void handlePostBind(MyShopTabItemView object, int position) {
    // The field is copied to a local before the null check and the call.
    OnModelBoundListener<MyShopTabItemModel, MyShopTabItemView> boundListener = this.boundListener;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    // Runs after the bound listener, so a change that listener makes to this model is caught by
    // Epoxy's check that the state is unchanged since the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(MyShopTabItemView object) {
    super.unbind(object);
    OnModelUnboundListener<MyShopTabItemModel, MyShopTabItemView> unboundListener = this.unboundListener;
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
    // Clears the view's listener so that a recycled view keeps no reference to this model's
    // listener after unbind.
    object.listener = null;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, MyShopTabItemView object,
      int position) {
    // Runs before any field is written to the view, so a setter called between addTo and binding
    // is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MyShopTabItemModel)) return false;
    // Base state is compared first, then each attribute. Listeners count only as set or unset, so
    // two models that differ only in which non-null listener they hold are equal.
    if (!super.equals(o)) return false;
    MyShopTabItemModel that = (MyShopTabItemModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((url_String == null) ? that.url_String != null : !url_String.equals(that.url_String)) {
      return false;
    }
    if ((tag_String == null) ? that.tag_String != null : !tag_String.equals(that.tag_String)) {
      return false;
    }
    if ((title_String == null) ? that.title_String != null : !title_String.equals(that.title_String)) {
      return false;
    }
    if ((imageUrl_String == null) ? that.imageUrl_String != null : !imageUrl_String.equals(that.imageUrl_String)) {
      return false;
    }
    if (firstRow_Boolean != that.firstRow_Boolean) {
      return false;
    }
    if ((dataId_String == null) ? that.dataId_String != null : !dataId_String.equals(that.dataId_String)) {
      return false;
    }
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies by 31 and adds the next field's part, wrapping on int overflow.
    // Listeners and firstRow add only 1 or 0. Two otherwise equal models with firstRow true and
    // false end up 961 apart (1 × 31 × 31, from the two steps after it).
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (url_String != null ? url_String.hashCode() : 0);
    result = 31 * result + (tag_String != null ? tag_String.hashCode() : 0);
    result = 31 * result + (title_String != null ? title_String.hashCode() : 0);
    result = 31 * result + (imageUrl_String != null ? imageUrl_String.hashCode() : 0);
    result = 31 * result + (firstRow_Boolean ? 1 : 0);
    result = 31 * result + (dataId_String != null ? dataId_String.hashCode() : 0);
    result = 31 * result + (listener_Listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MyShopTabItemViewModel_{"
        + "url_String=" + url_String
        + ", tag_String=" + tag_String
        + ", title_String=" + title_String
        + ", imageUrl_String=" + imageUrl_String
        + ", firstRow_Boolean=" + firstRow_Boolean
        + ", dataId_String=" + dataId_String
        + ", listener_Listener=" + listener_Listener
        + "}"
        + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used only when layout() was never called; a value passed to layout() replaces
    // it.
    return R.layout.layout_my_shop_tab_item;
  }
}
