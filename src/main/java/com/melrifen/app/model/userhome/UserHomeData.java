/*
 * Response wrapper whose isSuccess also requires a non-null UserHomeInfo, so a true result
 * guarantees getData is non-null.
 */
package com.melrifen.app.model.userhome;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class UserHomeData extends BaseResult implements Serializable {
    private UserHomeInfo data;

    public UserHomeInfo getData() {
        return data;
    }

    public void setData(UserHomeInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
