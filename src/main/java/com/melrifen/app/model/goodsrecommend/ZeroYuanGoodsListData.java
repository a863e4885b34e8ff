/*
 * Groups the ZeroYuan goods list with three per-user values for one response, all stored as given
 * with no null checks.
 */
package com.melrifen.app.model.goodsrecommend;

import java.util.List;

public class ZeroYuanGoodsListData {
    /**
     * The two flags and the rank are kept as strings; nothing here turns them into booleans or
     * numbers, so callers decide how to read them.
     */
    private String todayHasOneGet;
    private String hasOneGet;
    private String userRank;
    private List<ZeroYuanGoodsItem> goodsLists;

    public List<ZeroYuanGoodsItem> getGoodsLists() {
        return goodsLists;
    }

    public String getHasOneGet() {
        return hasOneGet;
    }

    public String getTodayHasOneGet() {
        return todayHasOneGet;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setGoodsLists(List<ZeroYuanGoodsItem> goodsLists) {
        this.goodsLists = goodsLists;
    }

    public void setHasOneGet(String hasOneGet) {
        this.hasOneGet = hasOneGet;
    }

    public void setTodayHasOneGet(String todayHasOneGet) {
        this.todayHasOneGet = todayHasOneGet;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }
}
