/*
 * Describes one goods item as text fields plus a tag list, and lets it travel either as an Android
 * Parcel or through Java serialization. Parcel support depends on the constructor and
 * writeToParcel handling the same seventeen fields in the same order, with CREATOR tying them
 * together. equals and hashCode both cover all seventeen fields, so an instance can act as a set
 * member or map key as long as it is not changed. hasCommission is the one method that interprets
 * a value.
 */
package com.melrifen.app.model.goodsrecommend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Parcelable, Serializable {

    /**
     * Every value, prices and sales counts included, is kept as the string received; nothing here
     * parses or validates it.
     */
    private String goodsId;
    private String goodsName;
    private String catId;
    private String marketPrice;
    private String shopPrice;
    private String isNew;
    private String goodsImg;
    private String tag;
    private String jxName;
    private String leftTagImg;
    private String goodsSales;
    private String recName;
    private String commission;
    private String shareNumDesc;
    private String shareCommission;
    private String sharePredictDesc;

    /**
     * The only non-string field; it is carried through a Parcel as a typed list built with
     * GoodsTag.CREATOR.
     */
    private List<GoodsTag> listsTag;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this one
     * keeps a public way to create an empty instance and fill it through setters.
     */
    public GoodsInfo() {
    }

    public String getCatId() {
        return catId;
    }

    public String getCommission() {
        return commission;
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

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getIsNew() {
        return isNew;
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

    public String getRecName() {
        return recName;
    }

    public String getShareCommission() {
        return shareCommission;
    }

    public String getShareNumDesc() {
        return shareNumDesc;
    }

    public String getSharePredictDesc() {
        return sharePredictDesc;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Compares the raw string only: null or empty, "0" and "0.0" give false, and any other text
     * gives true. For example, "1.5" gives true and "0.0" gives false. No number is parsed.
     */
    public boolean hasCommission() {
        return !TextUtils.isEmpty(commission) && !"0".equals(commission) && !"0.0".equals(commission);
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCommission(String commission) {
        this.commission = commission;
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

    public void setIsNew(String isNew) {
        this.isNew = isNew;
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

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public void setShareCommission(String shareCommission) {
        this.shareCommission = shareCommission;
    }

    public void setShareNumDesc(String shareNumDesc) {
        this.shareNumDesc = shareNumDesc;
    }

    public void setSharePredictDesc(String sharePredictDesc) {
        this.sharePredictDesc = sharePredictDesc;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Two instances are equal only when all seventeen fields match, each compared null-safely, so
     * changing any setter-backed value changes equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GoodsInfo.
        if (o == null || GoodsInfo.class != o.getClass()) {
            return false;
        }

        GoodsInfo goodsInfo = (GoodsInfo) o;

        // The pattern used for every field: when this side is null the other side must be null
        // too; otherwise String.equals decides.
        if (goodsId != null ? !goodsId.equals(goodsInfo.goodsId) : goodsInfo.goodsId != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(goodsInfo.goodsName) : goodsInfo.goodsName != null) {
            return false;
        }
        if (catId != null ? !catId.equals(goodsInfo.catId) : goodsInfo.catId != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(goodsInfo.marketPrice) : goodsInfo.marketPrice != null) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(goodsInfo.shopPrice) : goodsInfo.shopPrice != null) {
            return false;
        }
        if (isNew != null ? !isNew.equals(goodsInfo.isNew) : goodsInfo.isNew != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(goodsInfo.goodsImg) : goodsInfo.goodsImg != null) {
            return false;
        }
        if (tag != null ? !tag.equals(goodsInfo.tag) : goodsInfo.tag != null) {
            return false;
        }
        if (jxName != null ? !jxName.equals(goodsInfo.jxName) : goodsInfo.jxName != null) {
            return false;
        }
        if (leftTagImg != null ? !leftTagImg.equals(goodsInfo.leftTagImg) : goodsInfo.leftTagImg != null) {
            return false;
        }
        // Delegates to List.equals, which compares the two tag lists element by element, in order.
        if (listsTag != null ? !listsTag.equals(goodsInfo.listsTag) : goodsInfo.listsTag != null) {
            return false;
        }
        if (goodsSales != null ? !goodsSales.equals(goodsInfo.goodsSales) : goodsInfo.goodsSales != null) {
            return false;
        }
        if (recName != null ? !recName.equals(goodsInfo.recName) : goodsInfo.recName != null) {
            return false;
        }
        if (shareNumDesc != null ? !shareNumDesc.equals(goodsInfo.shareNumDesc) : goodsInfo.shareNumDesc != null) {
            return false;
        }
        if (commission != null ? !commission.equals(goodsInfo.commission) : goodsInfo.commission != null) {
            return false;
        }
        if (shareCommission != null ? !shareCommission.equals(goodsInfo.shareCommission) : goodsInfo.shareCommission != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of being followed by a return
        // of true.
        return sharePredictDesc != null ? sharePredictDesc.equals(goodsInfo.sharePredictDesc) : goodsInfo.sharePredictDesc == null;

    }

    /**
     * Combines the same seventeen fields as equals, in the same order, so equal objects always get
     * equal hashes; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, wrapping on
        // int overflow. Example: goodsId "a" (hash 97) and goodsName null give 97, then 31 * 97 +
        // 0 = 3007.
        int result = goodsId != null ? goodsId.hashCode() : 0;
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (isNew != null ? isNew.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (jxName != null ? jxName.hashCode() : 0);
        result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
        result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        result = 31 * result + (recName != null ? recName.hashCode() : 0);
        result = 31 * result + (shareNumDesc != null ? shareNumDesc.hashCode() : 0);
        result = 31 * result + (commission != null ? commission.hashCode() : 0);
        result = 31 * result + (shareCommission != null ? shareCommission.hashCode() : 0);
        result = 31 * result + (sharePredictDesc != null ? sharePredictDesc.hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one method
     * must be mirrored in the other, or values land in the wrong fields.
     */
    protected GoodsInfo(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        catId = in.readString();
        marketPrice = in.readString();
        shopPrice = in.readString();
        isNew = in.readString();
        goodsImg = in.readString();
        tag = in.readString();
        jxName = in.readString();
        leftTagImg = in.readString();
        // The tag list sits between leftTagImg and goodsSales in the stream and is rebuilt as an
        // ArrayList through GoodsTag.CREATOR.
        listsTag = in.createTypedArrayList(GoodsTag.CREATOR);
        goodsSales = in.readString();
        recName = in.readString();
        shareNumDesc = in.readString();
        commission = in.readString();
        shareCommission = in.readString();
        sharePredictDesc = in.readString();
    }

    /**
     * Writes the seventeen fields in the order the Parcel constructor reads them; flags is not
     * used, since only strings and a typed list are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(catId);
        dest.writeString(marketPrice);
        dest.writeString(shopPrice);
        dest.writeString(isNew);
        dest.writeString(goodsImg);
        dest.writeString(tag);
        dest.writeString(jxName);
        dest.writeString(leftTagImg);
        // writeTypedList writes the list size and then each GoodsTag through its own
        // writeToParcel, matching createTypedArrayList on the reading side.
        dest.writeTypedList(listsTag);
        dest.writeString(goodsSales);
        dest.writeString(recName);
        dest.writeString(shareNumDesc);
        dest.writeString(commission);
        dest.writeString(shareCommission);
        dest.writeString(sharePredictDesc);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances from a Parcel through the protected constructor,
     * and to allocate typed arrays of a given size.
     */
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

}
