/*
 * Read-only category entry for daily new goods, with catId and catName.
 */
package com.melrifen.app.model.goodsrecommend;

/**
 * 每日上新的分类
 */
public class DailyNewGoodsCategoryItem {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
