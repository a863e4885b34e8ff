/*
 * Response wrapper holding a WeChatInfo; isSuccess is inherited unchanged, so getData may still
 * return null after a successful result.
 */
package com.melrifen.app.model.personal_info;

import com.melrifen.app.model.BaseResult;

public class WeChatInfoResult extends BaseResult{

    private WeChatInfo data;

    public WeChatInfo getData() {
        return data;
    }

    public void setData(WeChatInfo data) {
        this.data = data;
    }
}
