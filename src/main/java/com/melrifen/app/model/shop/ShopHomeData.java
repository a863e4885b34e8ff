/*
 * Response wrapper that adds a ShopHomeResult payload, under the name data, to the BaseResult
 * fields.
 */
package com.melrifen.app.model.shop;

import com.melrifen.app.model.BaseResult;

/**
 * Data stays null until setData is called.
 */
public class ShopHomeData extends BaseResult {
    private ShopHomeResult data;

    public ShopHomeResult getData() {
        return data;
    }

    public void setData(ShopHomeResult data) {
        this.data = data;
    }
}
