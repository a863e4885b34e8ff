package com.melrifen.app.model.footprint;

import java.util.List;

/**
 * 某一天的足迹
 */
public class FootprintListData {
    private String date;
    private List<FootprintGoodsInfo> list;

    public String getDate() {
        return date;
    }

    public List<FootprintGoodsInfo> getList() {
        return list;
    }
}
