/*
 * Serializable record for one recommended goods entry, with string fields for id, image, name,
 * prices, sales and labels plus a GoodsTag list. It overrides equals and hashCode over all nine
 * fields. Two items are therefore equal only when every field matches, with null matching null,
 * and equal items share a hash. All fields are mutable, so changing an item while it sits in a
 * hash-based set or map changes its hash and can make it unfindable there.
 */
package com.melrifen.app.model.shoppingcart;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

public class CartRecommendItem implements Serializable {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String marketPrice;
    private String shopPrice;
    private String goodsSales;
    private String jxName;
    private String leftTagImg;
    private List<GoodsTag> listsTag;


    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getJxName() {
        return jxName;
    }

    public String getLeftTagImg() {
        return leftTagImg;
    }

    public List<GoodsTag> getListsTag() {
        return listsTag;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    public void setJxName(String jxName) {
        this.jxName = jxName;
    }

    public void setLeftTagImg(String leftTagImg) {
        this.leftTagImg = leftTagImg;
    }

    public void setListsTag(List<GoodsTag> listsTag) {
        this.listsTag = listsTag;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }


    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    /**
     * Null-safe, field-by-field comparison over the same nine fields hashCode uses. Adding a field
     * to one method but not the other would let equal items hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class match rather than instanceof, so a subclass instance never equals a
        // plain CartRecommendItem, which keeps equals symmetric.
        if (o == null || CartRecommendItem.class != o.getClass()) {
            return false;
        }
        CartRecommendItem that = (CartRecommendItem) o;
        // For each field, if this side is null the other must also be null; otherwise
        // String.equals decides.
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(that.goodsImg) : that.goodsImg != null) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            return false;
        }
        if (jxName != null ? !jxName.equals(that.jxName) : that.jxName != null) {
            return false;
        }
        if (leftTagImg != null ? !leftTagImg.equals(that.leftTagImg) : that.leftTagImg != null) {
            return false;
        }
        // List.equals compares elements pairwise in order, so this result also depends on
        // GoodsTag.equals and on tag order.
        if (listsTag != null ? !listsTag.equals(that.listsTag) : that.listsTag != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of taking another early exit.
        return goodsSales != null ? goodsSales.equals(that.goodsSales) : that.goodsSales == null;
    }

    /**
     * Combines the field hashes by multiplying by 31 and adding each one, in the same field order
     * as equals, with a null field contributing 0. For example, with only goodsId set to "a" (hash
     * 97), the result starts at 97 and is multiplied by 31 eight more times with nothing added.
     * That value overflows and wraps in int arithmetic, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        int result = goodsId != null ? goodsId.hashCode() : 0;
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (jxName != null ? jxName.hashCode() : 0);
        result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
        result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        return result;
    }
}
