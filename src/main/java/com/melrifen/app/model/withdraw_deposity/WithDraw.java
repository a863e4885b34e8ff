/*
 * Serializable pair of money strings, the user's balance and frozen amount, kept exactly as set
 * with no parsing; WithDrawData carries it.
 */
package com.melrifen.app.model.withdraw_deposity;

import java.io.Serializable;

public class WithDraw implements Serializable {
    private String userMoney;
    private String frozenMoney;

    public String getFrozenMoney() {
        return frozenMoney;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setFrozenMoney(String frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }
}
