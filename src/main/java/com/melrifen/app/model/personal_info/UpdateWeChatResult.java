/*
 * Result of the WeChat update call; it keeps its own data field and overrides getData. isSuccess
 * passes only when the inherited check passes, data is present and its res is "1"; for example,
 * res "0" fails even when the inherited check succeeds.
 */
package com.melrifen.app.model.personal_info;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class UpdateWeChatResult extends DataResult<UpdateWeChatData>{

    private UpdateWeChatData data;

    @Override
    @Nullable public UpdateWeChatData getData() {
        return data;
    }

    public void setData(UpdateWeChatData data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && this.data != null && this.data.isSuccess();
    }
}
