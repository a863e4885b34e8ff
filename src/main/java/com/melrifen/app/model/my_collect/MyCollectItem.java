/*
 * Describes one collected goods entry: identifiers, prices, tags, coupon details and sale state,
 * held mostly as strings. Two string flags are read as booleans through isLootAll and isOffSale.
 * equals and hashCode both cover all 24 fields. Two items are equal only when every field matches,
 * and changing any field on an item already stored in a hash-based collection changes its hash.
 */
package com.melrifen.app.model.my_collect;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

public class MyCollectItem implements Serializable {
    private String addTime;
    private String couponMoney;
    private String couponTag;
    private String goodsId;
    private String goodsName;
    /**
     * goodsNumber is the only long field. hashCode folds its two 32-bit halves into one int.
     */
    private long goodsNumber;
    private String goodsSales;
    private String goodsThumb;
    /**
     * Raw flag text. Only the exact string "1" makes isLootAll() true.
     */
    private String isLootAll;
    /**
     * Raw flag text. Only the exact string "0" makes isOffSale() true, so a null or missing flag
     * reads as on sale.
     */
    private String isOnSale;
    private String isOwner;
    private String jxName;
    private String leftTagImg;
    /**
     * The two tag lists are compared with List.equals, so tag order matters and each pair of
     * elements is compared with GoodsTag's own equals.
     */
    private List<GoodsTag> listsTag;
    private String marketPrice;
    private int platformType;
    private String prices;
    /**
     * recId is the starting value of hashCode.
     */
    private int recId;
    private String shopPrice;
    private String shopPriceDesc;
    private List<GoodsTag> tagOther;
    private String url;
    private String userId;
    private String userPrice;

    public String getAddTime() {
        return addTime;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getIsLootAll() {
        return isLootAll;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getIsOwner() {
        return isOwner;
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

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getPrices() {
        return prices;
    }

    public int getRecId() {
        return recId;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public List<GoodsTag> getTagOther() {
        return tagOther;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPrice() {
        return userPrice;
    }

    /**
     * The constant is on the left so that a null field gives false instead of throwing. For
     * example, "1" gives true, while "0", "" and null all give false.
     */
    public boolean isLootAll() {
        return "1".equals(this.isLootAll);
    }

    /**
     * For example, "0" gives true, while "1", "" and null give false. An item with no flag is
     * therefore treated as on sale.
     */
    public boolean isOffSale() {
        return "0".equals(this.isOnSale);
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setIsLootAll(String isLootAll) {
        this.isLootAll = isLootAll;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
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

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setTagOther(List<GoodsTag> tagOther) {
        this.tagOther = tagOther;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPrice(String userPrice) {
        this.userPrice = userPrice;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != MyCollectItem.class) {
            return false;
        }

        MyCollectItem myCollectItem = (MyCollectItem)obj;
        if (this.recId != myCollectItem.recId) {
            return false;
        }

        if (this.goodsNumber != myCollectItem.goodsNumber) {
            return false;
        }
        if (this.platformType != myCollectItem.platformType) {
            return false;
        }

        // This null-safe pattern treats two nulls as equal, and one null against a non-null value
        // as unequal. Otherwise it defers to String.equals.
        if (this.userId != null ? !this.userId.equals(myCollectItem.userId) : myCollectItem.userId != null) {
            return false;
        }
        if (this.addTime != null ? !this.addTime.equals(myCollectItem.addTime) : myCollectItem.addTime != null) {
            return false;
        }
        if (this.goodsId != null ? !this.goodsId.equals(myCollectItem.goodsId) : myCollectItem.goodsId != null) {
            return false;
        }
        if (this.goodsName != null ? !this.goodsName.equals(myCollectItem.goodsName) : myCollectItem.goodsName != null) {
            return false;
        }
        if (this.goodsThumb != null ? !this.goodsThumb.equals(myCollectItem.goodsThumb) : myCollectItem.goodsThumb != null) {
            return false;
        }
        if (this.shopPrice != null ? !this.shopPrice.equals(myCollectItem.shopPrice) : myCollectItem.shopPrice != null) {
            return false;
        }
        if (this.marketPrice != null ? !this.marketPrice.equals(myCollectItem.marketPrice) : myCollectItem.marketPrice != null) {
            return false;
        }
        if (this.isOnSale != null ? !this.isOnSale.equals(myCollectItem.isOnSale) : myCollectItem.isOnSale != null) {
            return false;
        }
        if (this.prices != null ? !this.prices.equals(myCollectItem.prices) : myCollectItem.prices != null) {
            return false;
        }
        if (this.userPrice != null ? !this.userPrice.equals(myCollectItem.userPrice) : myCollectItem.userPrice != null) {
            return false;
        }
        if (this.isLootAll != null ? !this.isLootAll.equals(myCollectItem.isLootAll) : myCollectItem.isLootAll != null) {
            return false;
        }
        if (this.jxName != null ? !this.jxName.equals(myCollectItem.jxName) : myCollectItem.jxName != null) {
            return false;
        }
        if (this.leftTagImg != null ? !this.leftTagImg.equals(myCollectItem.leftTagImg) : myCollectItem.leftTagImg != null) {
            return false;
        }
        if (this.listsTag != null ? !this.listsTag.equals(myCollectItem.listsTag) : myCollectItem.listsTag != null) {
            return false;
        }
        if (this.goodsSales != null ? !this.goodsSales.equals(myCollectItem.goodsSales) : myCollectItem.goodsSales != null) {
            return false;
        }
        if (this.isOwner != null ? !this.isOwner.equals(myCollectItem.isOwner) : myCollectItem.isOwner != null) {
            return false;
        }
        if (this.shopPriceDesc != null ? !this.shopPriceDesc.equals(myCollectItem.shopPriceDesc) : myCollectItem.shopPriceDesc != null) {
            return false;
        }
        if (this.couponTag != null ? !this.couponTag.equals(myCollectItem.couponTag) : myCollectItem.couponTag != null) {
            return false;
        }
        if (this.couponMoney != null ? !this.couponMoney.equals(myCollectItem.couponMoney) : myCollectItem.couponMoney != null) {
            return false;
        }
        if (this.url != null ? !this.url.equals(myCollectItem.url) : myCollectItem.url != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of being followed by a final
        // return true.
        return this.tagOther != null ? this.tagOther.equals(myCollectItem.tagOther) : myCollectItem.tagOther == null;
    }

    @Override
    public int hashCode() {
        int result = recId;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (isOnSale != null ? isOnSale.hashCode() : 0);
        result = 31 * result + (prices != null ? prices.hashCode() : 0);
        result = 31 * result + (userPrice != null ? userPrice.hashCode() : 0);
        // XORs the high and low 32 bits. For example, goodsNumber 1L << 32 gives 0x100000001,
        // which the cast to int turns into 1.
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + (isLootAll != null ? isLootAll.hashCode() : 0);
        result = 31 * result + (jxName != null ? jxName.hashCode() : 0);
        result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
        result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        result = 31 * result + (isOwner != null ? isOwner.hashCode() : 0);
        // platformType is an int, so it is added directly without a null check.
        result = 31 * result + platformType;
        result = 31 * result + (shopPriceDesc != null ? shopPriceDesc.hashCode() : 0);
        result = 31 * result + (couponTag != null ? couponTag.hashCode() : 0);
        result = 31 * result + (couponMoney != null ? couponMoney.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (tagOther != null ? tagOther.hashCode() : 0);
        return result;
    }
}
