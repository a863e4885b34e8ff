/*
 * Carries the lottery and coupon entries of a LotteryAndCouponShowView: for each entry a
 * visibility flag, an image URL, a title and a second title, plus one listener shared by both.
 * Every setter calls onMutation() and returns this, so the model is built in one chain before
 * Epoxy takes it. bind() copies the lottery fields and then the coupon fields into the view;
 * unbind() drops only the listener. equals() and hashCode() compare the two flags and six strings
 * by value and the listener only by presence.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;

import java.util.Objects;

/**
 * Model for {@link LotteryAndCouponShowView}: each entry's visibility, image, title (shown as the
 * entry's subtitle line) and second title (its description line).
 */
public class LotteryAndCouponViewModel extends EpoxyModel<LotteryAndCouponShowView> {
  /**
   * Defaults to false, so the lottery entry is hidden unless showLottery(true) is set.
   */
  private boolean showLottery_Boolean = false;
  @Nullable
  private String lotteryImage_String = null;
  @Nullable
  private String lotteryTitle_String = null;
  @Nullable
  private String lotterySubtitle_String = null;
  /**
   * Defaults to false like the lottery flag, so a model with no setters called shows neither
   * entry.
   */
  private boolean showCoupon_Boolean = false;
  @Nullable
  private String couponImage_String = null;
  @Nullable
  private String couponTitle_String = null;
  @Nullable
  private String couponSubtitle_String = null;
  /**
   * Serves both entries, since the same listener is handed to the view once.
   */
  @Nullable
  private LotteryAndCouponShowView.OnLotteryCouponListener listener_Listener = null;

  @Override
  public LotteryAndCouponViewModel id(long id) {
    super.id(id);
    return this;
  }

  public LotteryAndCouponViewModel showLottery(boolean showLottery) {
    onMutation();
    showLottery_Boolean = showLottery;
    return this;
  }

  public LotteryAndCouponViewModel lotteryImage(@Nullable String lotteryImage) {
    onMutation();
    lotteryImage_String = lotteryImage;
    return this;
  }

  public LotteryAndCouponViewModel lotteryTitle(@Nullable String lotteryTitle) {
    onMutation();
    lotteryTitle_String = lotteryTitle;
    return this;
  }

  public LotteryAndCouponViewModel lotterySubtitle(@Nullable String lotterySubtitle) {
    onMutation();
    lotterySubtitle_String = lotterySubtitle;
    return this;
  }

  public LotteryAndCouponViewModel showCoupon(boolean showCoupon) {
    onMutation();
    showCoupon_Boolean = showCoupon;
    return this;
  }

  public LotteryAndCouponViewModel couponImage(@Nullable String couponImage) {
    onMutation();
    couponImage_String = couponImage;
    return this;
  }

  public LotteryAndCouponViewModel couponTitle(@Nullable String couponTitle) {
    onMutation();
    couponTitle_String = couponTitle;
    return this;
  }

  public LotteryAndCouponViewModel couponSubtitle(@Nullable String couponSubtitle) {
    onMutation();
    couponSubtitle_String = couponSubtitle;
    return this;
  }

  public LotteryAndCouponViewModel listener(@Nullable LotteryAndCouponShowView.OnLotteryCouponListener listener) {
    onMutation();
    listener_Listener = listener;
    return this;
  }

  @Override
  public void bind(LotteryAndCouponShowView object) {
    super.bind(object);
    object.setShowLottery(showLottery_Boolean);
    object.setLotteryIconUrl(lotteryImage_String);
    // The model's title feeds the view's subtitle slot and the model's subtitle feeds its
    // description slot; the coupon lines below follow the same shift.
    object.setLotterySubtitle(lotteryTitle_String);
    object.setLotteryDesc(lotterySubtitle_String);
    object.setShowCoupon(showCoupon_Boolean);
    object.setCouponIconUrl(couponImage_String);
    object.setCouponSubtitle(couponTitle_String);
    object.setCouponDesc(couponSubtitle_String);
    // Assigned last, after all visible content is set; unbind() clears it.
    object.listener = listener_Listener;
  }

  @Override
  public void unbind(LotteryAndCouponShowView object) {
    super.unbind(object);
    // Only the listener is cleared; images and texts stay until the next bind() overwrites them.
    object.listener = null;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.layout_my_boon_lottery_coupon;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LotteryAndCouponViewModel) || !super.equals(o)) {
      return false;
    }
    LotteryAndCouponViewModel that = (LotteryAndCouponViewModel) o;
    // The booleans are compared first as the cheapest checks; Objects.equals handles null strings
    // on both sides.
    return showLottery_Boolean == that.showLottery_Boolean
        && showCoupon_Boolean == that.showCoupon_Boolean
        && Objects.equals(lotteryImage_String, that.lotteryImage_String)
        && Objects.equals(lotteryTitle_String, that.lotteryTitle_String)
        && Objects.equals(lotterySubtitle_String, that.lotterySubtitle_String)
        && Objects.equals(couponImage_String, that.couponImage_String)
        && Objects.equals(couponTitle_String, that.couponTitle_String)
        && Objects.equals(couponSubtitle_String, that.couponSubtitle_String)
        && (listener_Listener == null) == (that.listener_Listener == null);
  }

  @Override
  public int hashCode() {
    // Includes the listener as a boolean so hashCode() agrees with the presence-only check in
    // equals().
    return 31 * super.hashCode() + Objects.hash(showLottery_Boolean, lotteryImage_String, lotteryTitle_String,
        lotterySubtitle_String, showCoupon_Boolean, couponImage_String, couponTitle_String, couponSubtitle_String,
        listener_Listener != null);
  }
}
