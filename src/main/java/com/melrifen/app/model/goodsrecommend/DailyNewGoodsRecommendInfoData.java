/*
 * Groups three lists from one response: recommended goods, banner ads and category tabs. The
 * getters hand back the stored lists directly and nothing checks for null, so callers must handle
 * lists that were never set.
 */
package com.melrifen.app.model.goodsrecommend;

import java.util.List;

public class DailyNewGoodsRecommendInfoData {

    private List<GoodsInfo> recGoods;
    private List<ADInfo> banner;
    private List<DailyNewGoodsCategoryItem> catTab;

    public List<ADInfo> getBanner() {
        return banner;
    }

    public List<DailyNewGoodsCategoryItem> getCatTab() {
        return catTab;
    }

    public List<GoodsInfo> getRecGoods() {
        return recGoods;
    }

    public void setBanner(List<ADInfo> banner) {
        this.banner = banner;
    }

    public void setCatTab(List<DailyNewGoodsCategoryItem> catTab) {
        this.catTab = catTab;
    }

    public void setRecGoods(List<GoodsInfo> recGoods) {
        this.recGoods = recGoods;
    }

}
