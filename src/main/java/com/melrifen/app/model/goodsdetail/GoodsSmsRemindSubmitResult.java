/*
 * Result of an SMS-remind submit that counts as successful only when both the base result and its
 * payload agree.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

public class GoodsSmsRemindSubmitResult extends BaseResult {
    private GoodsSmsRemindSubmitData data;

    public GoodsSmsRemindSubmitData getData() {
        return data;
    }

    /**
     * 此处要求必须要有data字段且其结果成功，才算真正意义上的成功。
     */
    @Override
    public boolean isSuccess() {
        // The null check runs before data.isSuccess, so a missing payload yields false instead of
        // throwing; base success with res "0" also gives false.
        return super.isSuccess() && data != null && data.isSuccess();
    }

    public void setData(GoodsSmsRemindSubmitData data) {
        this.data = data;
    }
}
