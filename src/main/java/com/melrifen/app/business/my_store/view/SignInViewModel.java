/*
 * Passes the sign-in state to a SignInShowView: the list of days, the remind switch, the signed-in
 * day count and a listener. Setters call onMutation() and return this; bind() pushes the three
 * values into the view and then assigns the listener, and unbind() clears the listener. equals()
 * and hashCode() compare the list, flag and count by value and the listener only by presence, so
 * Epoxy rebinds when the shown state changes but not for a new listener alone.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.model.myboon.SignInDayItem;

import java.util.List;
import java.util.Objects;

/**
 * Model for {@link SignInShowView}: the seven days, the number of days signed in, the remind
 * switch and the listener.
 */
public class SignInViewModel extends EpoxyModel<SignInShowView> {
  @Nullable
  private List<SignInDayItem> signInInfo_List = null;

  private boolean signInEnabled_Boolean = false;

  /**
   * Defaults to 0 days, and this default is what the view gets when no record is set.
   */
  private int signInRecord_Int = 0;

  @Nullable
  private SignInShowView.SignInListener listener_SignInListener = null;

  @Override
  public SignInViewModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * The days of the sign-in week.
   */
  public SignInViewModel signInInfo(@Nullable List<SignInDayItem> signInInfo) {
    onMutation();
    signInInfo_List = signInInfo;
    return this;
  }

  /**
   * Whether the sign-in remind switch shows on.
   */
  public SignInViewModel signInEnabled(boolean signInEnabled) {
    onMutation();
    signInEnabled_Boolean = signInEnabled;
    return this;
  }

  /**
   * The number of days signed in.
   */
  public SignInViewModel signInRecord(int signInRecord) {
    onMutation();
    signInRecord_Int = signInRecord;
    return this;
  }

  public SignInViewModel listener(@Nullable SignInShowView.SignInListener listener) {
    onMutation();
    listener_SignInListener = listener;
    return this;
  }

  @Override
  public void bind(SignInShowView object) {
    super.bind(object);
    // The days are set before the signed-in count, which the view applies after it has the days.
    object.setDays(signInInfo_List);
    object.setRemindOn(signInEnabled_Boolean);
    object.setSignedInDays(signInRecord_Int);
    object.listener = listener_SignInListener;
  }

  @Override
  public void unbind(SignInShowView object) {
    super.unbind(object);
    // Only the listener is cleared, so a recycled view cannot call back into the old one.
    object.listener = null;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.layout_my_boon_sign_in;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SignInViewModel) || !super.equals(o)) {
      return false;
    }
    SignInViewModel that = (SignInViewModel) o;
    return signInEnabled_Boolean == that.signInEnabled_Boolean
        && signInRecord_Int == that.signInRecord_Int
        && Objects.equals(signInInfo_List, that.signInInfo_List)
        && (listener_SignInListener == null) == (that.listener_SignInListener == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The list's own hashCode() covers its day items, matching Objects.equals on the list in
    // equals().
    result = 31 * result + (signInInfo_List != null ? signInInfo_List.hashCode() : 0);
    result = 31 * result + (signInEnabled_Boolean ? 1 : 0);
    result = 31 * result + signInRecord_Int;
    // Adds 1 or 0 for the listener, keeping hashCode() consistent with equals().
    result = 31 * result + (listener_SignInListener != null ? 1 : 0);
    return result;
  }
}
