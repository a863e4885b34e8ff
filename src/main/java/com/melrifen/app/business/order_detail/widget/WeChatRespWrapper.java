/*
 * Wraps a WeChat SDK response and gives its error code as a string, or "-1" when the wrapped
 * response is null.
 */
package com.melrifen.app.business.order_detail.widget;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatRespWrapper {
    private BaseResp resp;

    public WeChatRespWrapper(BaseResp resp) {
        this.resp = resp;
    }

    public String getErrorCode() {
        return String.valueOf(resp == null ? -1 : resp.errCode);
    }
}
