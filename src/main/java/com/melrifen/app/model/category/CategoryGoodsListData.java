/*
 * Holds one page of category goods as parsed from a server response: a title, a row of category
 * tabs and a list of goods entries. Data goes in through the setters and comes out through the
 * getters. The nested GoodsInfo adds sold-out and off-sale checks and value equality over all of
 * its fields. Only the title passes through Parcelable transport: writeToParcel and the Parcel
 * constructor move that one string, so lists and tab come back null after a round trip.
 */
package com.melrifen.app.model.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

/**
 * The only declared constructor is the protected one that reads from a Parcel, so Java supplies no
 * implicit no-argument constructor for this class.
 */
public class CategoryGoodsListData implements Parcelable {

    /**
     * Goods entries for the page. The field is null until set and after unparcelling, which is why
     * CategoryGoodsListResult.mapToList passes it through CollectionUtil.nonNullList instead of
     * returning it as is.
     */
    private List<GoodsInfo> lists;
    /**
     * Category tabs shown across the page. Each TabBean carries its own string selection flag, and
     * this list is not written to a Parcel.
     */
    private List<TabBean> tab;
    /**
     * The one field written by writeToParcel and restored by the Parcel constructor.
     */
    private String title;

    public List<GoodsInfo> getLists() {
        return lists;
    }

    public List<TabBean> getTab() {
        return tab;
    }

    public String getTitle() {
        return title;
    }

    public void setLists(List<GoodsInfo> lists) {
        this.lists = lists;
    }

    public void setTab(List<TabBean> tab) {
        this.tab = tab;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * One goods entry. Every field is a String except goodsNumber (long), platformType (int) and
     * listsTag (list), so prices, dates and yes/no flags stay raw text and any check on them is a
     * textual comparison. This nested class is not Parcelable, unlike the outer class.
     */
    public static class GoodsInfo {
        /** 所属分类id */
        private String catId;
        private String couponMoney;
        /** coupon_tag */
        private String couponTag;
        /** 商品id */
        private String goodsId;
        /**  商品名称 **/
        private String goodsName;
        /**  商品封面图片 */
        private String goodsThumb;
        /** 商品图片 */
        private String goodsImg;
        private String tag;
        private String tagType;
        /** 网站价格 */
        private String shopPrice;
        /** 市场价格 */
        private String marketPrice;
        private String isGroupBuy;
        private String groupStatus;
        /** 促销标识 */
        private String isPromote;
        /** 商品库存  */
        private long goodsNumber;
        private String isOwner;
        /** 快抢结束时间 **/
        private String promoteEndDate;
        /** 快抢开始时间 **/
        private String promoteStartDate;
        /** 促销价 **/
        private String promotePrice;
        private String leftTagImg;
        /** 商品标签 **/
        private List<GoodsTag> listsTag;
        /** 销售量 **/
        private String sales;
        /**  平台类型 */
        private int platformType;
        /**  虚拟销售量  */
        private String virtualSales;
        private String goodsSales;
        /** 商品链接 */
        private String url;
        /** 价格信息 */
        private String shopPriceDesc;
        /** 商品上下架状态 */
        private String isOnSale;

        /**
         * Explicit no-argument constructor. The fields start as null, and goodsNumber and
         * platformType start at 0, so an entry that is built but never filled reads as sold out
         * through isSalesOut.
         */
        public GoodsInfo() {
        }

        public String getCatId() {
            return catId;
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

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        /**
         * Stock count read by isSalesOut. It stays at the long default of 0 when never set.
         */
        public long getGoodsNumber() {
            return goodsNumber;
        }

        public String getGoodsSales() {
            return goodsSales;
        }

        public String getGoodsThumb() {
            return goodsThumb;
        }

        public String getGroupStatus() {
            return groupStatus;
        }

        public String getIsGroupBuy() {
            return isGroupBuy;
        }

        /**
         * Raw on-sale flag that isOffSale compares against the exact string "0".
         */
        public String getIsOnSale() {
            return isOnSale;
        }

        public String getIsOwner() {
            return isOwner;
        }

        public String getIsPromote() {
            return isPromote;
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

        public String getPromoteEndDate() {
            return promoteEndDate;
        }

        public String getPromotePrice() {
            return promotePrice;
        }

        public String getPromoteStartDate() {
            return promoteStartDate;
        }

        public String getSales() {
            return sales;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public String getShopPriceDesc() {
            return shopPriceDesc;
        }

        public String getTag() {
            return tag;
        }

        public String getTagType() {
            return tagType;
        }

        public String getUrl() {
            return url;
        }

        public String getVirtualSales() {
            return virtualSales;
        }

        public void setCatId(String catId) {
            this.catId = catId;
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

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        /**
         * Setting 0 makes isSalesOut true. A negative value does not, because that check is an
         * exact equality.
         */
        public void setGoodsNumber(long goodsNumber) {
            this.goodsNumber = goodsNumber;
        }

        public void setGoodsSales(String goodsSales) {
            this.goodsSales = goodsSales;
        }

        public void setGoodsThumb(String goodsThumb) {
            this.goodsThumb = goodsThumb;
        }

        public void setGroupStatus(String groupStatus) {
            this.groupStatus = groupStatus;
        }

        public void setIsGroupBuy(String isGroupBuy) {
            this.isGroupBuy = isGroupBuy;
        }

        /**
         * Any value other than exactly "0", including null or an empty string, leaves isOffSale
         * false.
         */
        public void setIsOnSale(String isOnSale) {
            this.isOnSale = isOnSale;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }

        public void setIsPromote(String isPromote) {
            this.isPromote = isPromote;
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

        public void setPromoteEndDate(String promoteEndDate) {
            this.promoteEndDate = promoteEndDate;
        }

        public void setPromotePrice(String promotePrice) {
            this.promotePrice = promotePrice;
        }

        public void setPromoteStartDate(String promoteStartDate) {
            this.promoteStartDate = promoteStartDate;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public void setShopPriceDesc(String shopPriceDesc) {
            this.shopPriceDesc = shopPriceDesc;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVirtualSales(String virtualSales) {
            this.virtualSales = virtualSales;
        }

        /**
         * 是否售罄
         */
        public boolean isSalesOut() {
            // Exact comparison with zero: a count of 0 gives true, 3 gives false, and -1 also
            // gives false.
            return getGoodsNumber() == 0;
        }

        /**
         * 是否下架
         */
        public boolean isOffSale() {
            // TextUtils.equals accepts null, so a null flag returns false instead of throwing. "0"
            // returns true, while "1" or " 0" with a leading space returns false.
            return TextUtils.equals("0", getIsOnSale());
        }

        /**
         * Value equality over all 28 fields, checked in a different order from their declarations,
         * so two entries that differ only in url are unequal. The same 28 fields feed hashCode,
         * which keeps equal entries hashing alike in hash-based collections; a new field has to be
         * added to both methods.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Compares exact classes rather than using instanceof, so a subclass instance never
            // equals a plain GoodsInfo even when every field matches.
            if (obj == null || GoodsInfo.class != obj.getClass()) return false;

            GoodsInfo o = (GoodsInfo) obj;

            if (goodsNumber != o.goodsNumber) return false;
            if (platformType != o.platformType) return false;
            // Null-safe pattern repeated for each String: two nulls count as equal, and one null
            // against a value counts as unequal. The first mismatch returns false at once.
            if (goodsId != null ? !goodsId.equals(o.goodsId) : o.goodsId != null) return false;
            if (catId != null ? !catId.equals(o.catId) : o.catId != null) return false;
            if (goodsName != null ? !goodsName.equals(o.goodsName) : o.goodsName != null)
                return false;
            if (goodsThumb != null ? !goodsThumb.equals(o.goodsThumb) : o.goodsThumb != null)
                return false;
            if (goodsImg != null ? !goodsImg.equals(o.goodsImg) : o.goodsImg != null) return false;
            if (shopPrice != null ? !shopPrice.equals(o.shopPrice) : o.shopPrice != null)
                return false;
            if (marketPrice != null ? !marketPrice.equals(o.marketPrice) : o.marketPrice != null)
                return false;
            if (isPromote != null ? !isPromote.equals(o.isPromote) : o.isPromote != null)
                return false;
            if (promotePrice != null ? !promotePrice.equals(o.promotePrice) : o.promotePrice != null)
                return false;
            if (promoteStartDate != null ? !promoteStartDate.equals(o.promoteStartDate) : o.promoteStartDate != null)
                return false;
            if (promoteEndDate != null ? !promoteEndDate.equals(o.promoteEndDate) : o.promoteEndDate != null)
                return false;
            if (sales != null ? !sales.equals(o.sales) : o.sales != null) return false;
            if (virtualSales != null ? !virtualSales.equals(o.virtualSales) : o.virtualSales != null)
                return false;
            if (groupStatus != null ? !groupStatus.equals(o.groupStatus) : o.groupStatus != null)
                return false;
            if (isGroupBuy != null ? !isGroupBuy.equals(o.isGroupBuy) : o.isGroupBuy != null)
                return false;
            if (tag != null ? !tag.equals(o.tag) : o.tag != null) return false;
            if (tagType != null ? !tagType.equals(o.tagType) : o.tagType != null) return false;
            if (leftTagImg != null ? !leftTagImg.equals(o.leftTagImg) : o.leftTagImg != null)
                return false;
            // List equality, so the tags must match in the same order, and GoodsTag's own equals
            // decides each element.
            if (listsTag != null ? !listsTag.equals(o.listsTag) : o.listsTag != null) return false;
            if (goodsSales != null ? !goodsSales.equals(o.goodsSales) : o.goodsSales != null)
                return false;
            if (couponTag != null ? !couponTag.equals(o.couponTag) : o.couponTag != null)
                return false;
            if (couponMoney != null ? !couponMoney.equals(o.couponMoney) : o.couponMoney != null)
                return false;
            if (shopPriceDesc != null ? !shopPriceDesc.equals(o.shopPriceDesc) : o.shopPriceDesc != null)
                return false;
            if (url != null ? !url.equals(o.url) : o.url != null) return false;
            if (isOnSale != null ? !isOnSale.equals(o.isOnSale) : o.isOnSale != null) return false;
            // The last field returns its comparison directly, so reaching here with every earlier
            // field equal makes isOwner decide the result.
            return isOwner != null ? isOwner.equals(o.isOwner) : o.isOwner == null;

        }

        /**
         * Standard fold with multiplier 31 over the same fields equals uses, with null fields
         * contributing 0. For an entry whose only set field is goodsId "a", the result starts at
         * "a".hashCode() = 97 and is multiplied by 31 at each of the 27 later steps, wrapping on
         * int overflow.
         */
        @Override
        public int hashCode() {
            int result = goodsId != null ? goodsId.hashCode() : 0;
            result = 31 * result + (catId != null ? catId.hashCode() : 0);
            result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
            result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
            result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
            result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
            result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
            result = 31 * result + (isPromote != null ? isPromote.hashCode() : 0);
            result = 31 * result + (promotePrice != null ? promotePrice.hashCode() : 0);
            result = 31 * result + (promoteStartDate != null ? promoteStartDate.hashCode() : 0);
            result = 31 * result + (promoteEndDate != null ? promoteEndDate.hashCode() : 0);
            result = 31 * result + (sales != null ? sales.hashCode() : 0);
            result = 31 * result + (virtualSales != null ? virtualSales.hashCode() : 0);
            // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves, as
            // Long.hashCode does. For goodsNumber 5 the high half is 0, so this step adds 5.
            result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
            result = 31 * result + (groupStatus != null ? groupStatus.hashCode() : 0);
            result = 31 * result + (isGroupBuy != null ? isGroupBuy.hashCode() : 0);
            result = 31 * result + (tag != null ? tag.hashCode() : 0);
            result = 31 * result + (tagType != null ? tagType.hashCode() : 0);
            result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
            // Delegates to List.hashCode, which depends on element order and on each GoodsTag's
            // hashCode.
            result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
            result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
            // The int is added unchanged, so platformType 2 adds 2 to 31 times the running result.
            result = 31 * result + platformType;
            result = 31 * result + (couponTag != null ? couponTag.hashCode() : 0);
            result = 31 * result + (couponMoney != null ? couponMoney.hashCode() : 0);
            result = 31 * result + (shopPriceDesc != null ? shopPriceDesc.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + (isOnSale != null ? isOnSale.hashCode() : 0);
            result = 31 * result + (isOwner != null ? isOwner.hashCode() : 0);
            return result;
        }

        /**
         * Display style for one goods label: a name plus border, background and font colors, all
         * stored as strings. GoodsInfo itself stores its labels as GoodsTag, not as this type.
         */
        public static class ListsTagBean {
            /** 标签名称 */
            private String name;
            /** 边框颜色 */
            private String borderColor;
            /** 背景颜色 */
            private String backgroundColor;
            /** 字体颜色 */
            private String fontColor;

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public String getBorderColor() {
                return borderColor;
            }

            public String getFontColor() {
                return fontColor;
            }

            public String getName() {
                return name;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public void setBorderColor(String borderColor) {
                this.borderColor = borderColor;
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * One category tab. Its selected flag is a string, so any check must compare it textually;
     * nothing in this class interprets the flag.
     */
    public static class TabBean {
        private String catId;
        private String catName;
        /** 0:不被选中，1被选中 */
        private String selected;

        public String getCatId() {
            return catId;
        }

        public String getCatName() {
            return catName;
        }

        public String getSelected() {
            return selected;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }

    /**
     * Reads only title, matching writeToParcel, so lists and tab stay null on the new object. Any
     * field added to the parcel must be read here in the same position as it is written.
     */
    protected CategoryGoodsListData(Parcel in) {
        title = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string. The number and order of writes here must match the reads in the
        // Parcel constructor.
        dest.writeString(title);
    }

    /**
     * Android rebuilds Parcelable objects by looking up this public static field named CREATOR.
     */
    public static final Creator<CategoryGoodsListData> CREATOR = new Creator<CategoryGoodsListData>() {
        @Override
        public CategoryGoodsListData createFromParcel(Parcel in) {
            return new CategoryGoodsListData(in);
        }

        @Override
        public CategoryGoodsListData[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new CategoryGoodsListData[size];
        }
    };
}
