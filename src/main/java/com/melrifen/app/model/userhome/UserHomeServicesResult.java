/*
 * Pairs BaseResult with a list of UserHomeServiceItem in data. The list is null until setData
 * runs.
 */
package com.melrifen.app.model.userhome;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class UserHomeServicesResult extends BaseResult {
    private List<UserHomeServiceItem> data;

    public List<UserHomeServiceItem> getData() {
        return data;
    }

    public void setData(List<UserHomeServiceItem> data) {
        this.data = data;
    }
}
