/*
 * Wraps a WeChat SDK BaseResp and returns its errCode as a decimal string. When the response is
 * null, it returns "-1".
 */
package com.melrifen.app.business.order_detail.widget;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxPayRespWrapper {
    private BaseResp resp;

    public WxPayRespWrapper(BaseResp resp) {
        this.resp = resp;
    }

    public String getErrCodeString() {
        return String.valueOf(this.resp == null ? -1 : this.resp.errCode);
    }
}
