/*
 * Groups a list of BannerBean entries with a list of GoodsRecomondData entries, and serves as the
 * payload that GoodsRecomondResult carries.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class GoodsRecomondInfo {
    /**
     * Either list stays null until it is set, and nothing here replaces null with an empty list.
     */
    private List<BannerBean> banner;
    private List<GoodsRecomondData> lists;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<GoodsRecomondData> getLists() {
        return lists;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setLists(List<GoodsRecomondData> lists) {
        this.lists = lists;
    }
}
