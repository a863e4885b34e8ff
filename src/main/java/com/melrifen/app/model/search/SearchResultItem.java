/*
 * Holds one product entry from a search result as mutable fields, mostly strings, and exposes them
 * through plain getters and setters. The Parcel constructor and writeToParcel move the item
 * between Android components and must handle the fields in the same order. The CREATOR field is
 * how the framework calls that constructor. equals and hashCode cover every field, so two items
 * are equal only when each value matches. isOffSale and isSalesOut turn the raw isOnSale and
 * goodsNumber values into the two yes/no checks used on this item.
 */
package com.melrifen.app.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果item
 */
public class SearchResultItem implements Parcelable {
    private String catId;
    private String volume;
    private String goodsId;
    private String goodsName;
    private String couponDiscount;//抵扣券的抵用额度
    private String couponMoney;//抵扣券的价格
    private String marketPrice;
    private String couponEndTime;
    private String couponStartTime;
    private String couponTag;

    /**
     * Stored as an int and parceled with writeInt/readInt, unlike the string-typed flags around
     * it.
     */
    private int platformType;
    private String leftTagImg;
    private String jxName;

    private String goodsSales;//商品的销量
    private String isOwner;
    private String descUrl;//图文详情url

    private ArrayList<String> gallery;//商品轮播图
    /**
     * A long that defaults to 0 when never set. equals and hashCode compare it numerically.
     */
    private long promoteStartDate;//商品促销开始日期
    private int isGroupBuy;//此商品是否参加拼团
    private String goodsImg;
    private String goodsUrl;//商品详情url
    private String rightIcon;

    private String url;
    private String shopImg;//店铺头像url
    private String shareMoney;
    private String promotePrice;//商品促销价格
    private String couponQuota;//抵扣券的满减额度
    private String couponShareUrl;
    private String rate;

    private ArrayList<String> desTagOther;
    private String left;
    private String shopPrice;//商品价格
    private String shopTitle;

    /**
     * Declared as a List, but after a trip through a Parcel it is always rebuilt by
     * createTypedArrayList, so the copy is an ArrayList of GoodsTag.
     */
    private List<GoodsTag> listsTag;//商品标签
    private long promoteEndDate;//商品促销结束日期
    private String goodsDiscountPrice;//商品折后价

    private String sales;
    private String couponUrl;
    private String rebateMoney;

    /**
     * isSalesOut compares this stock count to 0. A negative value therefore does not count as sold
     * out.
     */
    private long goodsNumber;//商品库存
    private String isPromote;//商品是否促销
    private String shopPriceDesc;
    /**
     * Only the exact string "0" makes isOffSale return true. Null, "", "1" or any other text count
     * as on sale.
     */
    private String isOnSale;//商品是否已上架

    private ArrayList<GoodsTag> tagOther;
    private String goodsThumb;//商品缩略图

    private String goodsPrice;//商品原价

    private String right;


    /**
     * Leaves every reference field null and every number at 0. A freshly built item therefore
     * reports isSalesOut() as true until setGoodsNumber is called with a non-zero value.
     */
    public SearchResultItem() {
    }

    /**
     * Rebuilds an item by reading the values back in exactly the order writeToParcel wrote them,
     * which is not the field declaration order. A Parcel holds no field names, so one read out of
     * place shifts every later value into the wrong field. A new field must be added at the same
     * position here and in writeToParcel.
     */
    protected SearchResultItem(Parcel in) {
        goodsId = in.readString();
        catId = in.readString();
        goodsName = in.readString();
        goodsImg = in.readString();
        goodsThumb = in.readString();
        shopPrice = in.readString();
        marketPrice = in.readString();
        isPromote = in.readString();
        promotePrice = in.readString();
        // The two promotion dates and the stock count are read as longs, matching the writeLong
        // calls at the same positions in writeToParcel.
        promoteStartDate = in.readLong();
        promoteEndDate = in.readLong();
        sales = in.readString();
        goodsNumber = in.readLong();
        isGroupBuy = in.readInt();
        jxName = in.readString();
        leftTagImg = in.readString();
        rightIcon = in.readString();
        // GoodsTag must itself be Parcelable and expose a CREATOR. A list written as null comes
        // back as null here rather than as an empty list.
        listsTag = in.createTypedArrayList(GoodsTag.CREATOR);
        goodsSales = in.readString();
        // Read as an int right after goodsSales, mirroring the writeInt in writeToParcel.
        platformType = in.readInt();
        isOwner = in.readString();
        rate = in.readString();
        couponTag = in.readString();
        couponMoney = in.readString();
        couponUrl = in.readString();
        shopPriceDesc = in.readString();
        url = in.readString();
        isOnSale = in.readString();
        descUrl = in.readString();
        goodsUrl = in.readString();
        goodsPrice = in.readString();
        goodsDiscountPrice = in.readString();
        couponShareUrl = in.readString();
        couponQuota = in.readString();
        couponDiscount = in.readString();
        volume = in.readString();
        shopTitle = in.readString();
        // String lists use createStringArrayList, the counterpart of writeStringList. As with the
        // typed lists, a null written list is returned as null.
        gallery = in.createStringArrayList();
        shopImg = in.readString();
        left = in.readString();
        right = in.readString();
        desTagOther = in.createStringArrayList();
        // The second GoodsTag list, read from its own slot after desTagOther.
        tagOther = in.createTypedArrayList(GoodsTag.CREATOR);
        couponStartTime = in.readString();
        couponEndTime = in.readString();
        shareMoney = in.readString();
        rebateMoney = in.readString();
    }

    /**
     * Value equality over all fields. Two items with the same goodsId but, for example, a
     * different shopPrice or a different gallery order are not equal.
     */
    @Override
    public boolean equals(Object o) {
        //自反性
        if (this == o) {
            return true;
        }
        //比较字段
        //与null比较
        if (null == o) {
            return false;
        }
        //是否同一类型
        if (SearchResultItem.class != o.getClass()) {
            return false;
        }
        // The cast cannot fail because the class check above has already returned false for any
        // other type.
        SearchResultItem t = (SearchResultItem) o;
        //基本数据类型
        if (promoteStartDate != t.promoteStartDate) return false;
        if (promoteEndDate != t.promoteEndDate) return false;
        if (goodsNumber != t.goodsNumber) return false;
        if (isGroupBuy != t.isGroupBuy) return false;
        if (platformType != t.platformType) return false;
        //比较String类型
        if (goodsId != null ? !goodsId.equals(t.goodsId) : t.goodsId != null)
            return false;
        if (catId != null ? !catId.equals(t.catId) : t.catId != null) return false;
        if (goodsName != null ? !goodsName.equals(t.goodsName) : t.goodsName != null)
            return false;
        if (goodsImg != null ? !goodsImg.equals(t.goodsImg) : t.goodsImg != null)
            return false;
        if (goodsThumb != null ? !goodsThumb.equals(t.goodsThumb) : t.goodsThumb != null)
            return false;
        if (shopPrice != null ? !shopPrice.equals(t.shopPrice) : t.shopPrice != null)
            return false;
        if (marketPrice != null ? !marketPrice.equals(t.marketPrice) : t.marketPrice != null)
            return false;
        if (isPromote != null ? !isPromote.equals(t.isPromote) : t.isPromote != null)
            return false;
        if (promotePrice != null ? !promotePrice.equals(t.promotePrice) : t.promotePrice != null)
            return false;
        if (sales != null ? !sales.equals(t.sales) : t.sales != null) return false;
        if (jxName != null ? !jxName.equals(t.jxName) : t.jxName != null) return false;
        if (leftTagImg != null ? !leftTagImg.equals(t.leftTagImg) : t.leftTagImg != null)
            return false;
        if (rightIcon != null ? !rightIcon.equals(t.rightIcon) : t.rightIcon != null)
            return false;
        //比较集合类型
        if (listsTag != null ? !listsTag.equals(t.listsTag) : t.listsTag != null) return false;
        if (goodsSales != null ? !goodsSales.equals(t.goodsSales) : t.goodsSales != null)
            return false;
        if (isOwner != null ? !isOwner.equals(t.isOwner) : t.isOwner != null) return false;
        if (rate != null ? !rate.equals(t.rate) : t.rate != null) return false;
        if (couponTag != null ? !couponTag.equals(t.couponTag) : t.couponTag != null)
            return false;
        if (couponMoney != null ? !couponMoney.equals(t.couponMoney) : t.couponMoney != null)
            return false;
        if (couponUrl != null ? !couponUrl.equals(t.couponUrl) : t.couponUrl != null)
            return false;
        if (shopPriceDesc != null ? !shopPriceDesc.equals(t.shopPriceDesc) : t.shopPriceDesc != null)
            return false;
        if (url != null ? !url.equals(t.url) : t.url != null) return false;
        if (isOnSale != null ? !isOnSale.equals(t.isOnSale) : t.isOnSale != null) return false;
        if (descUrl != null ? !descUrl.equals(t.descUrl) : t.descUrl != null) return false;
        if (goodsUrl != null ? !goodsUrl.equals(t.goodsUrl) : t.goodsUrl != null) return false;
        if (goodsPrice != null ? !goodsPrice.equals(t.goodsPrice) : t.goodsPrice != null)
            return false;
        if (goodsDiscountPrice != null ? !goodsDiscountPrice.equals(t.goodsDiscountPrice) : t.goodsDiscountPrice != null)
            return false;
        if (couponShareUrl != null ? !couponShareUrl.equals(t.couponShareUrl) : t.couponShareUrl != null)
            return false;
        if (couponQuota != null ? !couponQuota.equals(t.couponQuota) : t.couponQuota != null)
            return false;
        if (couponDiscount != null ? !couponDiscount.equals(t.couponDiscount) : t.couponDiscount != null)
            return false;
        if (volume != null ? !volume.equals(t.volume) : t.volume != null) return false;
        if (shopTitle != null ? !shopTitle.equals(t.shopTitle) : t.shopTitle != null)
            return false;
        // Lists are compared with List.equals: same size and equal elements in the same order. For
        // the GoodsTag lists, the result depends on how GoodsTag defines equals.
        if (gallery != null ? !gallery.equals(t.gallery) : t.gallery != null) return false;
        if (shopImg != null ? !shopImg.equals(t.shopImg) : t.shopImg != null) return false;
        if (left != null ? !left.equals(t.left) : t.left != null) return false;
        if (right != null ? !right.equals(t.right) : t.right != null) return false;
        if (desTagOther != null ? !desTagOther.equals(t.desTagOther) : t.desTagOther != null)
            return false;
        if (tagOther != null ? !tagOther.equals(t.tagOther) : t.tagOther != null) return false;
        if (couponStartTime != null ? !couponStartTime.equals(t.couponStartTime) : t.couponStartTime != null)
            return false;
        if (couponEndTime != null ? !couponEndTime.equals(t.couponEndTime) : t.couponEndTime != null)
            return false;
        if (shareMoney != null ? !shareMoney.equals(t.shareMoney) : t.shareMoney != null)
            return false;
        // The last field's null-safe comparison is returned directly, so reaching this point means
        // every earlier field already matched.
        return rebateMoney != null ? rebateMoney.equals(t.rebateMoney) : t.rebateMoney == null;

    }

    /**
     * Combines the same fields that equals compares, multiplying the running result by 31 before
     * adding each one. Items that are equal therefore always share a hash. A null field
     * contributes 0. Because every field is mutable, changing an item while it sits in a HashSet
     * or serves as a HashMap key changes its hash and it can no longer be found there.
     */
    @Override
    public int hashCode() {
        int result = goodsId != null ? goodsId.hashCode() : 0;
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (isPromote != null ? isPromote.hashCode() : 0);
        result = 31 * result + (promotePrice != null ? promotePrice.hashCode() : 0);
        // A long is folded into an int by XOR-ing its high and low 32-bit halves. For 4294967297
        // (2^32 + 1), the value shifted right by 32 is 1, the XOR gives 2^32, and the cast keeps
        // the low 32 bits, so this term adds 0.
        result = 31 * result + (int) (promoteStartDate ^ (promoteStartDate >>> 32));
        result = 31 * result + (int) (promoteEndDate ^ (promoteEndDate >>> 32));
        result = 31 * result + (sales != null ? sales.hashCode() : 0);
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        // An int field is added as is, with no folding needed.
        result = 31 * result + isGroupBuy;
        result = 31 * result + (jxName != null ? jxName.hashCode() : 0);
        result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
        result = 31 * result + (rightIcon != null ? rightIcon.hashCode() : 0);
        // Uses List.hashCode, which depends on element order and on GoodsTag.hashCode, matching
        // the order-sensitive comparison in equals.
        result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        result = 31 * result + platformType;
        result = 31 * result + (isOwner != null ? isOwner.hashCode() : 0);
        result = 31 * result + (rate != null ? rate.hashCode() : 0);
        result = 31 * result + (couponTag != null ? couponTag.hashCode() : 0);
        result = 31 * result + (couponMoney != null ? couponMoney.hashCode() : 0);
        result = 31 * result + (couponUrl != null ? couponUrl.hashCode() : 0);
        result = 31 * result + (shopPriceDesc != null ? shopPriceDesc.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (isOnSale != null ? isOnSale.hashCode() : 0);
        result = 31 * result + (descUrl != null ? descUrl.hashCode() : 0);
        result = 31 * result + (goodsUrl != null ? goodsUrl.hashCode() : 0);
        result = 31 * result + (goodsPrice != null ? goodsPrice.hashCode() : 0);
        result = 31 * result + (goodsDiscountPrice != null ? goodsDiscountPrice.hashCode() : 0);
        result = 31 * result + (couponShareUrl != null ? couponShareUrl.hashCode() : 0);
        result = 31 * result + (couponQuota != null ? couponQuota.hashCode() : 0);
        result = 31 * result + (couponDiscount != null ? couponDiscount.hashCode() : 0);
        result = 31 * result + (volume != null ? volume.hashCode() : 0);
        result = 31 * result + (shopTitle != null ? shopTitle.hashCode() : 0);
        result = 31 * result + (gallery != null ? gallery.hashCode() : 0);
        result = 31 * result + (shopImg != null ? shopImg.hashCode() : 0);
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        result = 31 * result + (desTagOther != null ? desTagOther.hashCode() : 0);
        result = 31 * result + (tagOther != null ? tagOther.hashCode() : 0);
        result = 31 * result + (couponStartTime != null ? couponStartTime.hashCode() : 0);
        result = 31 * result + (couponEndTime != null ? couponEndTime.hashCode() : 0);
        result = 31 * result + (shareMoney != null ? shareMoney.hashCode() : 0);
        result = 31 * result + (rebateMoney != null ? rebateMoney.hashCode() : 0);
        return result;
    }

    public String getCatId() {
        return catId;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponQuota() {
        return couponQuota;
    }

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it also change
     * this item and its equals/hashCode.
     */
    public ArrayList<String> getDesTagOther() {
        return desTagOther;
    }

    public String getDescUrl() {
        return descUrl;
    }

    /**
     * Returns the live gallery list, so the same sharing applies as for getDesTagOther.
     */
    public ArrayList<String> getGallery() {
        return gallery;
    }

    public String getGoodsDiscountPrice() {
        return goodsDiscountPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Stock count. isSalesOut treats exactly 0 as sold out.
     */
    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public int getIsGroupBuy() {
        return isGroupBuy;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getIsPromote() {
        return isPromote;
    }

    public String getJxName() {
        return jxName;
    }

    public String getLeft() {
        return left;
    }

    public String getLeftTagImg() {
        return leftTagImg;
    }

    /**
     * May return null if nothing was set or a null list was parceled.
     */
    public List<GoodsTag> getListsTag() {
        return listsTag;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getPlatformType() {
        return platformType;
    }

    public long getPromoteEndDate() {
        return promoteEndDate;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public long getPromoteStartDate() {
        return promoteStartDate;
    }

    public String getRate() {
        return rate;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getRight() {
        return right;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getSales() {
        return sales;
    }

    public String getShareMoney() {
        return shareMoney;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    /**
     * Returns the stored list directly, and it may be null.
     */
    public ArrayList<GoodsTag> getTagOther() {
        return tagOther;
    }

    public String getUrl() {
        return url;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * TextUtils.equals accepts null on either side, so a missing isOnSale gives false instead of
     * throwing. For example, "0" gives true, while null or "1" gives false.
     */
    public boolean isOffSale() {
        return TextUtils.equals("0", isOnSale);
    }

    /**
     * For example, goodsNumber 0 gives true, while 3 or -1 gives false. An item whose stock was
     * never set also reports true, because the default is 0.
     */
    public boolean isSalesOut() {
        return goodsNumber == 0;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponQuota(String couponQuota) {
        this.couponQuota = couponQuota;
    }

    public void setCouponShareUrl(String couponShareUrl) {
        this.couponShareUrl = couponShareUrl;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list show up in
     * this item.
     */
    public void setDesTagOther(ArrayList<String> desTagOther) {
        this.desTagOther = desTagOther;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    /**
     * Stores the given list reference as is, with the same sharing as setDesTagOther.
     */
    public void setGallery(ArrayList<String> gallery) {
        this.gallery = gallery;
    }

    public void setGoodsDiscountPrice(String goodsDiscountPrice) {
        this.goodsDiscountPrice = goodsDiscountPrice;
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

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setIsPromote(String isPromote) {
        this.isPromote = isPromote;
    }

    public void setJxName(String jxName) {
        this.jxName = jxName;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setLeftTagImg(String leftTagImg) {
        this.leftTagImg = leftTagImg;
    }

    /**
     * Accepts any List implementation. writeTypedList only needs it to be iterable by index and
     * size, and the unparceled copy is always an ArrayList.
     */
    public void setListsTag(List<GoodsTag> listsTag) {
        this.listsTag = listsTag;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setPromoteEndDate(long promoteEndDate) {
        this.promoteEndDate = promoteEndDate;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public void setPromoteStartDate(long promoteStartDate) {
        this.promoteStartDate = promoteStartDate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setShareMoney(String shareMoney) {
        this.shareMoney = shareMoney;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    /**
     * Stores the given reference. A null value is written and later read back as null.
     */
    public void setTagOther(ArrayList<GoodsTag> tagOther) {
        this.tagOther = tagOther;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * 0 declares that the parceled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the values in a fixed order that the Parcel constructor reads back one for one.
     * Reordering, adding or removing a line here without the same change there corrupts every
     * later field. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(catId);
        dest.writeString(goodsName);
        dest.writeString(goodsImg);
        dest.writeString(goodsThumb);
        dest.writeString(shopPrice);
        dest.writeString(marketPrice);
        dest.writeString(isPromote);
        dest.writeString(promotePrice);
        // The dates and stock count go out as longs, and isGroupBuy below goes out as an int.
        // Their types must match the readLong and readInt calls in the same slots.
        dest.writeLong(promoteStartDate);
        dest.writeLong(promoteEndDate);
        dest.writeString(sales);
        dest.writeLong(goodsNumber);
        dest.writeInt(isGroupBuy);
        dest.writeString(jxName);
        dest.writeString(leftTagImg);
        dest.writeString(rightIcon);
        // writeTypedList asks each GoodsTag to write itself, so GoodsTag's own write and read
        // order must agree as well.
        dest.writeTypedList(listsTag);
        dest.writeString(goodsSales);
        dest.writeInt(platformType);
        dest.writeString(isOwner);
        dest.writeString(rate);
        dest.writeString(couponTag);
        dest.writeString(couponMoney);
        dest.writeString(couponUrl);
        dest.writeString(shopPriceDesc);
        dest.writeString(url);
        dest.writeString(isOnSale);
        dest.writeString(descUrl);
        dest.writeString(goodsUrl);
        dest.writeString(goodsPrice);
        dest.writeString(goodsDiscountPrice);
        dest.writeString(couponShareUrl);
        dest.writeString(couponQuota);
        dest.writeString(couponDiscount);
        dest.writeString(volume);
        dest.writeString(shopTitle);
        // Written as a string list so createStringArrayList can rebuild it at the same position.
        dest.writeStringList(gallery);
        dest.writeString(shopImg);
        dest.writeString(left);
        dest.writeString(right);
        dest.writeStringList(desTagOther);
        // The second typed GoodsTag list, placed right after desTagOther to match the read order.
        dest.writeTypedList(tagOther);
        dest.writeString(couponStartTime);
        dest.writeString(couponEndTime);
        dest.writeString(shareMoney);
        dest.writeString(rebateMoney);
    }

    /**
     * Android finds this public static field by its name CREATOR when it unparcels an item. It
     * must stay public, static and of this type for that lookup to work.
     */
    public static final Creator<SearchResultItem> CREATOR = new Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return new SearchResultItem(in);
        }

        @Override
        public SearchResultItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills the
            // slots itself.
            return new SearchResultItem[size];
        }
    };

}
