/*
 * Payload holding the list of goods detail danmu items for a SecKill goods page.
 */
package com.melrifen.app.model.goodsdetail;

import java.util.List;

public class SecKillGoodsDetailDanmuData {
    /**
     * Null until set; no empty-list default is applied here.
     */
    private List<GoodsDetailDanmuItem> lists;

    public List<GoodsDetailDanmuItem> getLists() {
        return lists;
    }

    public void setLists(List<GoodsDetailDanmuItem> lists) {
        this.lists = lists;
    }
}
