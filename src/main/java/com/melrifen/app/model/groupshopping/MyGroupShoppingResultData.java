/*
 * Extends BaseResult like the other result types and carries a list of MyGroupShoppingItem entries
 * as its data payload.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class MyGroupShoppingResultData extends BaseResult {

    private List<MyGroupShoppingItem> data;

    public List<MyGroupShoppingItem> getData() {
        return data;
    }

    public void setData(List<MyGroupShoppingItem> data) {
        this.data = data;
    }
}
