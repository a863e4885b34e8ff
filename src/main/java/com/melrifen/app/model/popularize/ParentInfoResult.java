/*
 * Extends BaseResult and carries one ParentItem as its data, which is null until setData is
 * called.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.personal_info.ParentItem;

public class ParentInfoResult extends BaseResult {
    private ParentItem data;

    public ParentItem getData() {
        return data;
    }

    public void setData(ParentItem data) {
        this.data = data;
    }
}
