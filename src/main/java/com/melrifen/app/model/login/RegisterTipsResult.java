/*
 * Response type that carries the agreement and tips fetched before registration as a RegisterTips
 * payload, and is also Serializable.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 注册前获取协议和提示
 */

public class RegisterTipsResult extends BaseResult implements Serializable {
    private RegisterTips data;

    public RegisterTips getData() {
        return data;
    }

    public void setData(RegisterTips data) {
        this.data = data;
    }
}
