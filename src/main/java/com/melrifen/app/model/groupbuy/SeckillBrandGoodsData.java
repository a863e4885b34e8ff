/*
 * Payload that pairs one SeckillBrandInfo header with a list of GroupBuyResultItem goods; neither
 * part is null-checked in this class.
 */
package com.melrifen.app.model.groupbuy;

import java.util.ArrayList;

/**
 * 品牌秒杀的数据
 */
public class SeckillBrandGoodsData {
    private SeckillBrandInfo info;
    /**
     * The field is named lists in the plural, and its accessors follow that name.
     */
    private ArrayList<GroupBuyResultItem> lists;

    public SeckillBrandInfo getInfo() {
        return info;
    }

    public void setInfo(SeckillBrandInfo info) {
        this.info = info;
    }

    public ArrayList<GroupBuyResultItem> getLists() {
        return lists;
    }

    public void setLists(ArrayList<GroupBuyResultItem> lists) {
        this.lists = lists;
    }
}
