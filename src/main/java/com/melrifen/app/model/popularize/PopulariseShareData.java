/*
 * Extends BaseResult with one PopulariseShare payload, which is null until setData is called.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

public class PopulariseShareData extends BaseResult {
    private PopulariseShare data;

    public PopulariseShare getData() {
        return data;
    }

    public void setData(PopulariseShare data) {
        this.data = data;
    }
}
