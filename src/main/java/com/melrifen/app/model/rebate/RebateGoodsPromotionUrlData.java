/*
 * Plain bean carrying one promotionUrl string, which stays null until setPromotionUrl is called;
 * it has no parcel or equality logic.
 */
package com.melrifen.app.model.rebate;

/**
 * 佣金商品推广链接实体
 */
public class RebateGoodsPromotionUrlData {

    private String promotionUrl;

    public RebateGoodsPromotionUrlData() {
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }
}
