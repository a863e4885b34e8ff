/*
 * Adds a UserConsumeInfo payload to BaseResult through data, which stays null until setData runs.
 */
package com.melrifen.app.model.userconsume;

import com.melrifen.app.model.BaseResult;

public class UserConsumeResult extends BaseResult {

    private UserConsumeInfo data;

    public UserConsumeInfo getData() {
        return data;
    }

    public void setData(UserConsumeInfo data) {
        this.data = data;
    }
}
