/*
 * Feeds a MyBeansShowView with the bean count text and a click listener for the whole row. Setters
 * call onMutation() and return this; bind() passes both values to the view and unbind() removes
 * the click listener. equals() compares the count by value and the listener only by presence, so
 * Epoxy does not rebind when only the listener instance changes.
 */
package com.melrifen.app.business.my_store.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;

import java.util.Objects;

/**
 * Model for {@link MyBeansShowView}: the bean count and the click on the whole row.
 */
public class MyBeansViewModel extends EpoxyModel<MyBeansShowView> {
  @Nullable
  private String myBeans_String = null;

  @Nullable
  private View.OnClickListener clickListener_OnClickListener = null;

  @Override
  public MyBeansViewModel id(long id) {
    super.id(id);
    return this;
  }

  public MyBeansViewModel myBeans(@Nullable String myBeans) {
    onMutation();
    myBeans_String = myBeans;
    return this;
  }

  public MyBeansViewModel clickListener(@Nullable View.OnClickListener clickListener) {
    onMutation();
    clickListener_OnClickListener = clickListener;
    return this;
  }

  @Override
  public void bind(MyBeansShowView object) {
    super.bind(object);
    object.setBeansNumber(myBeans_String);
    object.setOnMyBeansClick(clickListener_OnClickListener);
  }

  @Override
  public void unbind(MyBeansShowView object) {
    super.unbind(object);
    // Passing null removes the click so a recycled view does not call the old listener.
    object.setOnMyBeansClick(null);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.layout_my_boon_my_beans;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MyBeansViewModel) || !super.equals(o)) {
      return false;
    }
    MyBeansViewModel that = (MyBeansViewModel) o;
    return Objects.equals(myBeans_String, that.myBeans_String)
        && (clickListener_OnClickListener == null) == (that.clickListener_OnClickListener == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (myBeans_String != null ? myBeans_String.hashCode() : 0);
    // Adds 1 or 0 for the listener, so hash codes stay equal whenever equals() is true.
    result = 31 * result + (clickListener_OnClickListener != null ? 1 : 0);
    return result;
  }
}
