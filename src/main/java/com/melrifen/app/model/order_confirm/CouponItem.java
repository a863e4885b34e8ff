/*
 * Describes one coupon as string fields and turns its two status flags into booleans by comparing
 * them with fixed codes. The getters return the raw strings, while isDisabled and isSelected
 * return the tested result.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;

public class CouponItem implements Serializable {

    /**
     * Only these exact strings count. The comparisons call equals on the constant, so a null field
     * gives false rather than an exception.
     */
    private static final String IS_SELECT = "1";
    private static final String IS_DISABLE = "0";

    private String conditions;//满多少金额
    private String desc;//金额
    private String couponId;
    private String isEnabled; //0-失效,1-正常
    private String isSelected; //是否选择 0-未选中,1-选中


    public String getConditions() {
        return conditions;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getIsSelected() {
        return isSelected;
    }

    /**
     * Any isEnabled value other than "0", including null or "1", yields false, so unknown codes
     * are not reported as disabled.
     */
    public boolean isDisabled() { return IS_DISABLE.equals(isEnabled); }

    public boolean isSelected() {
        return IS_SELECT.equals(isSelected);
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

}
