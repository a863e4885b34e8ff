/*
 * Holds a text success flag and a money string; isReceiveSuccess turns the flag into a boolean.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;

public class ShareCoupon implements Serializable {
    private static final String SUCCESS = "1";

    private String isSuccess;
    private String money;

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Calls equals on the constant, so a null flag gives false instead of throwing; only "1"
     * counts as success.
     */
    public boolean isReceiveSuccess() {
        return SUCCESS.equals(isSuccess);
    }

    public String getMoney() {
        return money;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
