/*
 * Describes one rebate goods entry: id, image, price, sales, sales text and jump URL, all as
 * strings. equals and hashCode compare all six fields by value, so equal entries can be matched in
 * collections.
 */
package com.melrifen.app.model.home;

public class HomeRebateGoodsItem {
    /**
     * 商品id
     * "goods_id": 23409
     */
    private String goodsId;

    /**
     * 商品图片
     */
    private String goodsImg;

    /**
     * 商品价格
     * "goods_price": "1.00",
     */
    private String goodsPrice;

    /**
     * 商品销量
     */
    private String goodsSales;

    /**
     * {
     * "s": "已售", "x": "1"
     * }
     * 含义：已售1件
     */
    private String goodsSalesTx;

    /**
     * 跳转url
     */
    private String url;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    /**
     * Kept as a single String even though the field comment shows a structured value; any
     * splitting into parts is done by callers.
     */
    public String getGoodsSalesTx() {
        return goodsSalesTx;
    }

    public void setGoodsSalesTx(String goodsSalesTx) {
        this.goodsSalesTx = goodsSalesTx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Exact class comparison, so subclass instances never compare equal.
        if (object == null || HomeRebateGoodsItem.class != object.getClass()) {
            return false;
        }

        HomeRebateGoodsItem other = (HomeRebateGoodsItem) object;
        // Each check lets null match only null and returns false on the first field that differs.
        if (goodsId != null ? !goodsId.equals(other.goodsId) : other.goodsId != null) {
            return false;
        }

        if (goodsImg != null ? !goodsImg.equals(other.goodsImg) : other.goodsImg != null) {
            return false;
        }

        if (goodsPrice != null ? !goodsPrice.equals(other.goodsPrice) : other.goodsPrice != null) {
            return false;
        }

        if (goodsSales != null ? !goodsSales.equals(other.goodsSales) : other.goodsSales != null) {
            return false;
        }

        if (goodsSalesTx != null ? !goodsSalesTx.equals(other.goodsSalesTx) : other.goodsSalesTx != null) {
            return false;
        }

        if (url != null ? !url.equals(other.url) : other.url != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and, for each field in equals order, multiplies by 31 and adds the field's
        // hash, with null adding 0; if only url is set, the result is url.hashCode().
        int result = 0;
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (goodsPrice != null ? goodsPrice.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        result = 31 * result + (goodsSalesTx != null ? goodsSalesTx.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
