/*
 * Extends BaseResult with one SuperGroupBuyMaterialData object exposed through a getter.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.BaseResult;

public class SuperGroupBuyMaterialResult extends BaseResult {
    private SuperGroupBuyMaterialData data;

    public SuperGroupBuyMaterialData getData() {
        return data;
    }
}
