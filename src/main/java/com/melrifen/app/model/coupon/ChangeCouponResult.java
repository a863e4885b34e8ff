/*
 * Response wrapper holding an ActionData payload, with two server error codes as constants and a
 * check that reads a text flag as success.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.ActionData;
import com.melrifen.app.model.BaseResult;

public class ChangeCouponResult extends BaseResult {
    public static final int ERROR_CHANGE_TIME = 130002;
    public static final int ERROR_NOT_ENOUGTH = 990012;

    private ActionData data;

    public ActionData getData() {
        return data;
    }

    public void setData(ActionData data) {
        this.data = data;
    }

    /**
     * True only for the exact string "1"; null, "0" and " 1" all give false.
     */
    public static boolean isActionSuccess(String isSuccess) {
        return "1".equals(isSuccess);
    }
}
