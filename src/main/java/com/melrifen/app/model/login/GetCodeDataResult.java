/*
 * Specializes DataResult for a single text value, with a "1" check offered both on the instance
 * and as a static method.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;

/**
 * 获取手机验证码
 */
public class GetCodeDataResult extends DataResult<String> implements Serializable {
    /**
     * 下发验证码
     */
    private String data;

    public GetCodeDataResult() {
    }

    @Override
    public String getData() {
        return this.data;
    }

    /**
     * Applies the same "1" check as the static isGetCode, but to this object's stored value.
     */
    public boolean isGetCode() {
        return "1".equals(this.data);
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Lets callers test a raw string without building a result object; only exact "1" is true, and
     * null or any other text is false.
     */
    public static boolean isGetCode(String data) {
        return "1".equals(data);
    }
}
