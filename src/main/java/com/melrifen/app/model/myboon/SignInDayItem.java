/*
 * Records one day's sign-in entry, a signed flag, a bean text, a coupon id and a date text, with
 * boolean helpers over the flag and the id and value equality over all four fields.
 */
package com.melrifen.app.model.myboon;

public class SignInDayItem {
    private int isSign;
    private String bean;
    private long couponId;
    private String date;

    public String getBean() {
        return bean;
    }

    public long getCouponId() {
        return couponId;
    }

    public String getDate() {
        return date;
    }

    public int getIsSign() {
        return isSign;
    }

    /**
     * Only positive ids count, so the unset default 0 and any negative id mean no coupon.
     */
    public boolean hasCoupon() {
        return couponId > 0;
    }

    /**
     * Only 1 means signed in; 0 or any other value reads as not signed.
     */
    public boolean isSignedIn() {
        return 1 == isSign;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    /**
     * Exact-class match first, then field by field; a null string equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignInDayItem that = (SignInDayItem) o;

        if (couponId != that.couponId) return false;
        if (isSign != that.isSign) return false;
        if (bean != null ? !bean.equals(that.bean) : that.bean != null) return false;
        return date != null ? date.equals(that.date) : that.date == null;

    }

    @Override
    public int hashCode() {
        int result = bean != null ? bean.hashCode() : 0;
        // Folds the 64-bit id into an int by XORing its high and low halves; couponId 5 adds 5,
        // and 2^32 adds 1.
        result = 31 * result + (int) (couponId ^ (couponId >>> 32));
        result = 31 * result + isSign;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }
}
