/*
 * Holds one shopping-cart line, along with values about the store it belongs to, as a mutable
 * Serializable bean filled through setters. Several int and String fields act as flags that are on
 * only for the value 1 or the string "1", and the boolean helpers read them that way.
 * isShouldSelect, isOutOfStock and isOutOfQuota combine the stock, requested count, sale,
 * deletion, supplier and quota fields into selection and limit checks. equals, hashCode and
 * toString each cover every field declared here, so two items are equal only when every value
 * matches.
 */
package com.melrifen.app.model.shoppingcart;

import android.text.TextUtils;

import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.goodsdetail.GoodsDetailGroupInfo;

import java.io.Serializable;

/**
 * Because the class implements Serializable, any non-null value held in a field must itself be
 * serializable for Java serialization of an item to succeed.
 */
public class CartGoodsItem implements Serializable {

    /**
     * isInvalidStore can be passed this id. It returns true only for the exact string "-1", so
     * null or any other id gives false.
     */
    private String storeId;
    private String storeName;
    /**
     * Read by isFullFreeShipping, which is true only for the exact string "1". Null, "true" or "
     * 1" all give false.
     */
    private String fullFreeShipping;
    private String fullFreeLess;
    private String noSelectGoods;
    private String marketMsg;
    private int marketType;
    private int isSelectAll;

    /**
     * The key that isSame matches on. An empty or null argument never matches, even when this
     * field is also empty.
     */
    private String recId;

    private String catId;

    private String cateParentId;

    private String goodsId;

    /**
     * The requested quantity. isShouldSelect and isOutOfStock compare it against goodsStock.
     */
    private long goodsNumber;

    private String goodsAttrId;

    private int isSelect;

    private String goodsName;

    private String goodsSn;

    private String marketPrice;

    private String shopPrice;

    private int isOnSale;

    private String goodsWeight;

    /**
     * Available stock. isShouldSelect requires it to be above zero and at least goodsNumber, while
     * isOutOfStock only checks whether it is below goodsNumber.
     */
    private long goodsStock;

    private int isReal;

    private String brandId;

    private int normalSend;

    private String normalMoney;

    private String goodsThumb;

    private String goodsImg;

    private String originalImg;

    /**
     * Only the value 1 blocks selection in isShouldSelect, and no boolean helper reads this field.
     */
    private int isDelete;

    private String brandName;

    /**
     * isShouldSelect needs this to be non-empty. TextUtils.isEmpty treats both null and "" as
     * empty, so either one blocks selection.
     */
    private String supplierId;

    private String goodsHasOtherSpec;

    private String goodsLastPrice;

    private String skuRetailPrice;

    private String wholeSalePrice;

    private int isGroupBuy;

    private String groupSalePrice;

    /**
     * Compared and hashed through its own equals and hashCode, so item equality also depends on
     * how that type defines them.
     */
    private GoodsDetailGroupInfo groupGoodsInfo;

    private String goodsAttrNote;

    private String goodsAttrPrice;

    private String goodsPrice;

    private String goodsSubtotal;

    /**
     * In isShouldSelect only the value 1 blocks selection. Values such as 0 or 2 do not.
     */
    private int restriction;

    private int flag;

    private String msg;

    /**
     * Read by isInvalid, which is true only for the exact string "1". It is separate from the int
     * flag field.
     */
    private String flagType;

    /**
     * Works with quotaNum in isOutOfQuota. When this is not 1, no quantity counts as out of quota.
     */
    private int isQuota;

    /**
     * The upper bound in isOutOfQuota is tested with a strict greater-than, so a quantity equal to
     * quotaNum is still allowed.
     */
    private long quotaNum;

    private String goodsFlag;

    private String attrValueId;

    private int goodsType;

    private String tag;

    private String overTime;

    /**
     * Compared and hashed through its own equals and hashCode like any other field, so item
     * equality also depends on this helper.
     */
    private ServerTimeSync countDownHelper;

    private String marketTag;

    private String marketTip;

    private int goodsTotalNumber;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getFullFreeShipping() {
        return fullFreeShipping;
    }

    public void setFullFreeShipping(String fullFreeShipping) {
        this.fullFreeShipping = fullFreeShipping;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNoSelectGoods() {
        return noSelectGoods;
    }

    /**
     * Calling equals on the literal keeps this null-safe: a null noSelectGoods returns false
     * instead of throwing.
     */
    public boolean isNoSelectGoods() {
        return "1".equals(noSelectGoods);
    }

    public void setNoSelectGoods(String noSelectGoods) {
        this.noSelectGoods = noSelectGoods;
    }

    public String getMarketMsg() {
        return marketMsg;
    }

    public void setMarketMsg(String marketMsg) {
        this.marketMsg = marketMsg;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public String getMarketTag() {
        return marketTag;
    }

    public void setMarketTag(String marketTag) {
        this.marketTag = marketTag;
    }

    public String getMarketTip() {
        return marketTip;
    }

    public void setMarketTip(String marketTip) {
        this.marketTip = marketTip;
    }

    public int getGoodsTotalNumber() {
        return goodsTotalNumber;
    }

    public void setGoodsTotalNumber(int goodsTotalNumber) {
        this.goodsTotalNumber = goodsTotalNumber;
    }

    public String getGoodsFlag() {
        return goodsFlag;
    }

    public void setGoodsFlag(String goodsFlag) {
        this.goodsFlag = goodsFlag;
    }

    public int getIsSelectAll() {
        return isSelectAll;
    }

    /**
     * True only for 1. getIsSelectAll returns the raw int, so 2 or -1 read here as not selected.
     */
    public boolean isSelectAll() {
        return isSelectAll == 1;
    }

    public void setIsSelectAll(int isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

    /**
     * A match requires a non-empty argument equal to recId. With argument "" the isEmpty check
     * returns false before equals runs. With argument "a" and a null recId, String.equals returns
     * false.
     */
    public boolean isSame(String recId) {
        return !TextUtils.isEmpty(recId) && recId.equals(this.recId);
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public int getIsSelect() {
        return isSelect;
    }

    /**
     * True only for 1. Any other stored value, including 2, reads as not selected.
     */
    public boolean isSelect() {
        return isSelect == 1;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getIsOnSale() {
        return isOnSale;
    }

    /**
     * True only for 1. This is the first condition checked in isShouldSelect.
     */
    public boolean isOnSale() {
        return isOnSale == 1;
    }

    public void setIsOnSale(int isOnSale) {
        this.isOnSale = isOnSale;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public long getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(long goodsStock) {
        this.goodsStock = goodsStock;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public int getNormalSend() {
        return normalSend;
    }

    public void setNormalSend(int normalSend) {
        this.normalSend = normalSend;
    }

    public String getNormalMoney() {
        return normalMoney;
    }

    public void setNormalMoney(String normalMoney) {
        this.normalMoney = normalMoney;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getGoodsHasOtherSpec() {
        return goodsHasOtherSpec;
    }

    public void setGoodsHasOtherSpec(String goodsHasOtherSpec) {
        this.goodsHasOtherSpec = goodsHasOtherSpec;
    }

    public String getGoodsLastPrice() {
        return goodsLastPrice;
    }

    public void setGoodsLastPrice(String goodsLastPrice) {
        this.goodsLastPrice = goodsLastPrice;
    }

    public String getSkuRetailPrice() {
        return skuRetailPrice;
    }

    public void setSkuRetailPrice(String skuRetailPrice) {
        this.skuRetailPrice = skuRetailPrice;
    }

    public String getWholeSalePrice() {
        return wholeSalePrice;
    }

    public void setWholeSalePrice(String wholeSalePrice) {
        this.wholeSalePrice = wholeSalePrice;
    }

    public int getIsGroupBuy() {
        return isGroupBuy;
    }

    /**
     * True only for 1. getIsGroupBuy exposes the raw int.
     */
    public boolean isGroupBuy() {
        return 1 == isGroupBuy;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public String getGroupSalePrice() {
        return groupSalePrice;
    }

    public void setGroupSalePrice(String groupSalePrice) {
        this.groupSalePrice = groupSalePrice;
    }

    public GoodsDetailGroupInfo getGroupGoodsInfo() {
        return groupGoodsInfo;
    }

    public void setGroupGoodsInfo(GoodsDetailGroupInfo groupGoodsInfo) {
        this.groupGoodsInfo = groupGoodsInfo;
    }

    public String getGoodsAttrNote() {
        return goodsAttrNote;
    }

    public void setGoodsAttrNote(String goodsAttrNote) {
        this.goodsAttrNote = goodsAttrNote;
    }

    public String getGoodsAttrPrice() {
        return goodsAttrPrice;
    }

    public void setGoodsAttrPrice(String goodsAttrPrice) {
        this.goodsAttrPrice = goodsAttrPrice;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsSubtotal() {
        return goodsSubtotal;
    }

    public void setGoodsSubtotal(String goodsSubtotal) {
        this.goodsSubtotal = goodsSubtotal;
    }

    public int getRestriction() {
        return restriction;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * True only for 1. A true flag blocks selection in isShouldSelect.
     */
    public boolean isFlag() {
        return flag == 1;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

    public int getIsQuota() {
        return isQuota;
    }

    /**
     * True only for 1. It gates isOutOfQuota.
     */
    public boolean isQuota() {
        return isQuota == 1;
    }

    public void setIsQuota(int isQuota) {
        this.isQuota = isQuota;
    }

    public long getQuotaNum() {
        return quotaNum;
    }

    public void setQuotaNum(long quotaNum) {
        this.quotaNum = quotaNum;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCateParentId() {
        return cateParentId;
    }

    public void setCateParentId(String cateParentId) {
        this.cateParentId = cateParentId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getAttrValueId() {
        return attrValueId;
    }

    public void setAttrValueId(String attrValueId) {
        this.attrValueId = attrValueId;
    }

    /**
     * Uses the same literal-first pattern as isNoSelectGoods, so a null fullFreeShipping yields
     * false.
     */
    public boolean isFullFreeShipping() {
        return "1".equals(fullFreeShipping);
    }

    /**
     * Reads flagType, not the int flag. An item with flag 1 and flagType "0" is not invalid here,
     * yet it still fails isShouldSelect.
     */
    public boolean isInvalid() {
        return "1".equals(flagType);
    }

    /**
     * Static, and it tests only the argument: it never reads this class's storeId field, so
     * callers must pass the id explicitly.
     */
    public static boolean isInvalidStore(String storeId) {
        return "-1".equals(storeId);
    }

    public String getFullFreeLess() {
        return fullFreeLess;
    }

    public void setFullFreeLess(String fullFreeLess) {
        this.fullFreeLess = fullFreeLess;
    }

    /**
     * Whether the item can be selected: on sale, not deleted, enough stock,
     * has a supplier, and neither flagged nor restricted.
     */
    public boolean isShouldSelect() {
        // All conditions must hold, and && stops at the first false one. For example, with
        // isOnSale 1, isDelete 0, goodsStock 5 and goodsNumber 6, the check 5 >= 6 fails and the
        // method returns false. With goodsStock 0, the goodsStock > 0 test fails even when
        // goodsNumber is 0. An empty supplierId, flag 1 or restriction 1 each give false on their
        // own.
        return isOnSale() && isDelete != 1 && goodsStock > 0 && goodsStock >= goodsNumber
                && !TextUtils.isEmpty(supplierId) && !isFlag() && !(restriction == 1);
    }

    /**
     * The test is strictly below: stock 4 with goodsNumber 4 is not out of stock. It is not the
     * negation of the stock test in isShouldSelect, since stock 0 with goodsNumber 0 is not out of
     * stock here but still fails goodsStock > 0 there.
     */
    public boolean isOutOfStock() {
        return goodsStock < goodsNumber;
    }

    /**
     * num is a parameter rather than goodsNumber, which lets a proposed quantity be tested before
     * it is stored. With isQuota 1 and quotaNum 2, num 2 returns false and num 3 returns true.
     * With isQuota 0, every num returns false.
     */
    public boolean isOutOfQuota(long num) {
        return isQuota() && num > quotaNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a CartGoodsItem, which keeps equals symmetric.
        if (o == null || CartGoodsItem.class != o.getClass()) return false;

        CartGoodsItem that = (CartGoodsItem) o;

        // Primitive fields are checked first. The order only affects how early a mismatch returns,
        // not the result.
        if (marketType != that.marketType) return false;
        if (isSelectAll != that.isSelectAll) return false;
        if (goodsNumber != that.goodsNumber) return false;
        if (isSelect != that.isSelect) return false;
        if (isOnSale != that.isOnSale) return false;
        if (goodsStock != that.goodsStock) return false;
        if (isReal != that.isReal) return false;
        if (normalSend != that.normalSend) return false;
        if (isDelete != that.isDelete) return false;
        if (goodsTotalNumber != that.goodsTotalNumber) return false;
        if (isGroupBuy != that.isGroupBuy) return false;
        if (restriction != that.restriction) return false;
        if (flag != that.flag) return false;
        if (isQuota != that.isQuota) return false;
        if (quotaNum != that.quotaNum) return false;
        if (goodsType != that.goodsType) return false;
        // Each reference field uses the same null-aware pattern: two nulls match, a null and a
        // non-null never do, and otherwise String.equals decides. This means case and surrounding
        // spaces matter, so "A" and "a" differ.
        if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null) return false;
        if (storeName != null ? !storeName.equals(that.storeName) : that.storeName != null)
            return false;
        if (fullFreeShipping != null ? !fullFreeShipping.equals(that.fullFreeShipping) : that.fullFreeShipping != null)
            return false;
        if (fullFreeLess != null ? !fullFreeLess.equals(that.fullFreeLess) : that.fullFreeLess != null)
            return false;
        if (noSelectGoods != null ? !noSelectGoods.equals(that.noSelectGoods) : that.noSelectGoods != null)
            return false;
        if (marketMsg != null ? !marketMsg.equals(that.marketMsg) : that.marketMsg != null)
            return false;
        if (recId != null ? !recId.equals(that.recId) : that.recId != null) return false;
        if (catId != null ? !catId.equals(that.catId) : that.catId != null) return false;
        if (cateParentId != null ? !cateParentId.equals(that.cateParentId) : that.cateParentId != null)
            return false;
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) return false;
        if (goodsAttrId != null ? !goodsAttrId.equals(that.goodsAttrId) : that.goodsAttrId != null)
            return false;
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)
            return false;
        if (goodsSn != null ? !goodsSn.equals(that.goodsSn) : that.goodsSn != null) return false;
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null)
            return false;
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null)
            return false;
        if (goodsWeight != null ? !goodsWeight.equals(that.goodsWeight) : that.goodsWeight != null)
            return false;
        if (brandId != null ? !brandId.equals(that.brandId) : that.brandId != null) return false;
        if (normalMoney != null ? !normalMoney.equals(that.normalMoney) : that.normalMoney != null)
            return false;
        if (goodsThumb != null ? !goodsThumb.equals(that.goodsThumb) : that.goodsThumb != null)
            return false;
        if (goodsImg != null ? !goodsImg.equals(that.goodsImg) : that.goodsImg != null)
            return false;
        if (originalImg != null ? !originalImg.equals(that.originalImg) : that.originalImg != null)
            return false;
        if (brandName != null ? !brandName.equals(that.brandName) : that.brandName != null)
            return false;
        if (supplierId != null ? !supplierId.equals(that.supplierId) : that.supplierId != null)
            return false;
        if (goodsHasOtherSpec != null ? !goodsHasOtherSpec.equals(that.goodsHasOtherSpec) : that.goodsHasOtherSpec != null)
            return false;
        if (goodsLastPrice != null ? !goodsLastPrice.equals(that.goodsLastPrice) : that.goodsLastPrice != null)
            return false;
        if (skuRetailPrice != null ? !skuRetailPrice.equals(that.skuRetailPrice) : that.skuRetailPrice != null)
            return false;
        if (wholeSalePrice != null ? !wholeSalePrice.equals(that.wholeSalePrice) : that.wholeSalePrice != null)
            return false;
        if (groupSalePrice != null ? !groupSalePrice.equals(that.groupSalePrice) : that.groupSalePrice != null)
            return false;
        if (groupGoodsInfo != null ? !groupGoodsInfo.equals(that.groupGoodsInfo) : that.groupGoodsInfo != null)
            return false;
        if (goodsAttrNote != null ? !goodsAttrNote.equals(that.goodsAttrNote) : that.goodsAttrNote != null)
            return false;
        if (goodsAttrPrice != null ? !goodsAttrPrice.equals(that.goodsAttrPrice) : that.goodsAttrPrice != null)
            return false;
        if (goodsPrice != null ? !goodsPrice.equals(that.goodsPrice) : that.goodsPrice != null)
            return false;
        if (goodsSubtotal != null ? !goodsSubtotal.equals(that.goodsSubtotal) : that.goodsSubtotal != null)
            return false;
        if (msg != null ? !msg.equals(that.msg) : that.msg != null) return false;
        if (flagType != null ? !flagType.equals(that.flagType) : that.flagType != null)
            return false;
        if (goodsFlag != null ? !goodsFlag.equals(that.goodsFlag) : that.goodsFlag != null)
            return false;
        if (attrValueId != null ? !attrValueId.equals(that.attrValueId) : that.attrValueId != null)
            return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (overTime != null ? !overTime.equals(that.overTime) : that.overTime != null)
            return false;
        if (countDownHelper != null ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null)
            return false;
        if (marketTag != null ? !marketTag.equals(that.marketTag) : that.marketTag != null)
            return false;
        // The last field returns its comparison directly, so reaching this line means every
        // earlier field already matched.
        return marketTip != null ? marketTip.equals(that.marketTip) : that.marketTip == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps equal items producing equal hashes. A null
        // reference contributes 0.
        int result = storeId != null ? storeId.hashCode() : 0;
        // Each step multiplies the running value by 31 before adding, so position matters:
        // swapping the values of storeId and storeName generally changes the hash.
        result = 31 * result + (storeName != null ? storeName.hashCode() : 0);
        result = 31 * result + (fullFreeShipping != null ? fullFreeShipping.hashCode() : 0);
        result = 31 * result + (fullFreeLess != null ? fullFreeLess.hashCode() : 0);
        result = 31 * result + (noSelectGoods != null ? noSelectGoods.hashCode() : 0);
        result = 31 * result + (marketMsg != null ? marketMsg.hashCode() : 0);
        // int fields are added as they are, with no conversion.
        result = 31 * result + marketType;
        result = 31 * result + isSelectAll;
        result = 31 * result + (recId != null ? recId.hashCode() : 0);
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + (cateParentId != null ? cateParentId.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        // A long field is folded by XORing its high and low 32-bit halves, as Long.hashCode does.
        // For goodsNumber 2^32 the high half is 1 and the low half is 0, so the folded value is 1.
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + (goodsAttrId != null ? goodsAttrId.hashCode() : 0);
        result = 31 * result + isSelect;
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsSn != null ? goodsSn.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + isOnSale;
        result = 31 * result + (goodsWeight != null ? goodsWeight.hashCode() : 0);
        result = 31 * result + (int) (goodsStock ^ (goodsStock >>> 32));
        result = 31 * result + isReal;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + normalSend;
        result = 31 * result + (normalMoney != null ? normalMoney.hashCode() : 0);
        result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (originalImg != null ? originalImg.hashCode() : 0);
        result = 31 * result + isDelete;
        result = 31 * result + (brandName != null ? brandName.hashCode() : 0);
        result = 31 * result + (supplierId != null ? supplierId.hashCode() : 0);
        result = 31 * result + goodsTotalNumber;
        result = 31 * result + (goodsHasOtherSpec != null ? goodsHasOtherSpec.hashCode() : 0);
        result = 31 * result + (goodsLastPrice != null ? goodsLastPrice.hashCode() : 0);
        result = 31 * result + (skuRetailPrice != null ? skuRetailPrice.hashCode() : 0);
        result = 31 * result + (wholeSalePrice != null ? wholeSalePrice.hashCode() : 0);
        result = 31 * result + isGroupBuy;
        result = 31 * result + (groupSalePrice != null ? groupSalePrice.hashCode() : 0);
        result = 31 * result + (groupGoodsInfo != null ? groupGoodsInfo.hashCode() : 0);
        result = 31 * result + (goodsAttrNote != null ? goodsAttrNote.hashCode() : 0);
        result = 31 * result + (goodsAttrPrice != null ? goodsAttrPrice.hashCode() : 0);
        result = 31 * result + (goodsPrice != null ? goodsPrice.hashCode() : 0);
        result = 31 * result + (goodsSubtotal != null ? goodsSubtotal.hashCode() : 0);
        result = 31 * result + restriction;
        result = 31 * result + flag;
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        result = 31 * result + (flagType != null ? flagType.hashCode() : 0);
        result = 31 * result + isQuota;
        result = 31 * result + (int) (quotaNum ^ (quotaNum >>> 32));
        result = 31 * result + (goodsFlag != null ? goodsFlag.hashCode() : 0);
        result = 31 * result + (attrValueId != null ? attrValueId.hashCode() : 0);
        result = 31 * result + goodsType;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (overTime != null ? overTime.hashCode() : 0);
        // Every field, including those with setters, feeds the hash, so changing any value changes
        // it. An item used as a HashMap key or HashSet element is found again only while its
        // fields stay unchanged.
        result = 31 * result + (countDownHelper != null ? countDownHelper.hashCode() : 0);
        result = 31 * result + (marketTag != null ? marketTag.hashCode() : 0);
        result = 31 * result + (marketTip != null ? marketTip.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, quoting string values and printing nested objects through their own
        // toString. A null value prints as the word null, so the quotes then surround null.
        return "CartGoodsItem{" +
                "storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", fullFreeShipping='" + fullFreeShipping + '\'' +
                ", fullFreeLess='" + fullFreeLess + '\'' +
                ", noSelectGoods='" + noSelectGoods + '\'' +
                ", marketMsg='" + marketMsg + '\'' +
                ", marketType=" + marketType +
                ", isSelectAll=" + isSelectAll +
                ", recId='" + recId + '\'' +
                ", catId='" + catId + '\'' +
                ", cateParentId='" + cateParentId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", goodsAttrId='" + goodsAttrId + '\'' +
                ", isSelect=" + isSelect +
                ", goodsName='" + goodsName + '\'' +
                ", goodsSn='" + goodsSn + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", shopPrice='" + shopPrice + '\'' +
                ", isOnSale=" + isOnSale +
                ", goodsWeight='" + goodsWeight + '\'' +
                ", goodsStock=" + goodsStock +
                ", isReal=" + isReal +
                ", brandId='" + brandId + '\'' +
                ", normalSend=" + normalSend +
                ", normalMoney='" + normalMoney + '\'' +
                ", goodsThumb='" + goodsThumb + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", originalImg='" + originalImg + '\'' +
                ", isDelete=" + isDelete +
                ", brandName='" + brandName + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", goodsTotalNumber=" + goodsTotalNumber +
                ", goodsHasOtherSpec='" + goodsHasOtherSpec + '\'' +
                ", goodsLastPrice='" + goodsLastPrice + '\'' +
                ", skuRetailPrice='" + skuRetailPrice + '\'' +
                ", wholeSalePrice='" + wholeSalePrice + '\'' +
                ", isGroupBuy=" + isGroupBuy +
                ", groupSalePrice='" + groupSalePrice + '\'' +
                ", groupGoodsInfo=" + groupGoodsInfo +
                ", goodsAttrNote='" + goodsAttrNote + '\'' +
                ", goodsAttrPrice='" + goodsAttrPrice + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsSubtotal='" + goodsSubtotal + '\'' +
                ", restriction=" + restriction +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", flagType='" + flagType + '\'' +
                ", isQuota=" + isQuota +
                ", quotaNum=" + quotaNum +
                ", goodsFlag='" + goodsFlag + '\'' +
                ", attrValueId='" + attrValueId + '\'' +
                ", goodsType=" + goodsType +
                ", tag='" + tag + '\'' +
                ", overTime='" + overTime + '\'' +
                ", countDownHelper=" + countDownHelper +
                ", marketTag='" + marketTag + '\'' +
                ", marketTip='" + marketTip + '\'' +
                '}';
    }
}
