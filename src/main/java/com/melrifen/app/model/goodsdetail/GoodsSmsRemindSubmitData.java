/*
 * Response payload for an SMS-remind submit, carrying a single res code.
 */
package com.melrifen.app.model.goodsdetail;

public class GoodsSmsRemindSubmitData {
    private String res;

    public String getRes() {
        return res;
    }

    /**
     * True only when res is exactly "1"; null or any other text gives false.
     */
    public boolean isSuccess() {
        return "1".equals(res);
    }

    public void setRes(String res) {
        this.res = res;
    }
}
