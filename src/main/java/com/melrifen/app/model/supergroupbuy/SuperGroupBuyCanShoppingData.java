/*
 * Holds an int status with its description text; a status that was never set is 0, which is not
 * the buyable value 1.
 */
package com.melrifen.app.model.supergroupbuy;

/**
 * 能否参团，status 为 1 时可以购买
 */
public class SuperGroupBuyCanShoppingData {
    private int status;
    private String statusDesc;

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
