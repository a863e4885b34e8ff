/*
 * Extends BaseResult with one PopularizeItem payload. It is a separate class from PopularizeData,
 * which holds desc and qrUrl.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class PopulalizeData extends BaseResult implements Serializable {
    private PopularizeItem data;

    public PopularizeItem getData() {
        return data;
    }

    public void setData(PopularizeItem data) {
        this.data = data;
    }
}
