/*
 * Extends BaseResult with a nested NewGroupData holding an int tId, read through gettId. A tId
 * that was never set is 0, the same value that means no group.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.BaseResult;

/**
 * 超级团再次购买时查询的新团
 */
public class SuperGroupBuyNewGroupResult extends BaseResult {
    private NewGroupData data;

    public NewGroupData getData() {
        return data;
    }

    public static class NewGroupData {
        private int tId; // 团id，没有团时为0

        public int gettId() {
            return tId;
        }
    }
}
