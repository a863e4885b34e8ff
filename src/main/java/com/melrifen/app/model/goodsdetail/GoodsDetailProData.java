/*
 * Maps String keys to GoodsDetailProEItemData in the field e. The map is stored and returned as
 * the same reference and is null until set.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.HashMap;

public class GoodsDetailProData implements Serializable {
    private HashMap<String, GoodsDetailProEItemData> e;

    public HashMap<String, GoodsDetailProEItemData> getE() {
        return e;
    }

    public void setE(HashMap<String, GoodsDetailProEItemData> e) {
        this.e = e;
    }
}
