/*
 * Carries one RegisterAdData as the payload of a BaseResult and is serializable together with it;
 * getData returns null until a payload is set.
 */
package com.melrifen.app.model.guide;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class RegisterAdDataResult extends BaseResult implements Serializable {
    /**
     * 获取注册后启动页广告
     */
    private RegisterAdData data;

    public RegisterAdData getData() {
        return data;
    }

    public void setData(RegisterAdData data) {
        this.data = data;
    }
}
