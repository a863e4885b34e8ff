/*
 * Extends BaseResult with a single StockInfo object exposed through a getter.
 */
package com.melrifen.app.model.stock;

import com.melrifen.app.model.BaseResult;

public class StockInfoData extends BaseResult {
    private StockInfo data;

    public StockInfo getData() {
        return data;
    }
}
