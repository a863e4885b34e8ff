/*
 * Specializes DataResult for a UserInfo payload, holding it in its own field so that getData
 * returns the typed object; it is null until setData runs.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginDataResult extends DataResult<UserInfo> implements Serializable {
    private UserInfo data;

    public LoginDataResult() {
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    @Override
    public UserInfo getData() {
        return this.data;
    }
}
