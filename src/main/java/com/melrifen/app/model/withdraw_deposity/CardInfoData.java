/*
 * Extends BaseResult with one CardInfo object exposed through a getter.
 */
package com.melrifen.app.model.withdraw_deposity;

import com.melrifen.app.model.BaseResult;

public class CardInfoData extends BaseResult {
    private CardInfo data;

    public CardInfo getData() {
        return data;
    }
}
