/*
 * Holds one product record as twelve nullable strings: flags, identifiers, an image, prices, stock
 * and a price description. It passes between Android components through a Parcel. writeToParcel
 * and the Parcel constructor, which CREATOR reaches, must handle the fields in the same order.
 * equals and hashCode cover all twelve fields, so two records match only when every field matches.
 * Because setters change those fields, changing a field after storing an instance in a HashSet or
 * as a map key makes it unreachable there. isTop and isInvalid turn the flag strings into
 * booleans.
 */
package com.melrifen.app.model.mall;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable {
    
    /**
     * 是否置顶（0 否 ; 1 是）
     */
    private String isTop;
    
    /*---商品基本信息start---*/
    
    /**
     * 商品编号
     */
    private String goodsId;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品图片
     */
    private String goodsImg;

    private String makerPrice;

    /**
     * 市场价
     */
    private String marketPrice;

    private String goodsPrice;

    /**
     * 是否已删除
     */
    private String isDelete;

    /**
     * 商品库存
     */
    private String goodsNumber;
    
    /**
     * 是否已上架
     */
    private String isOnSale;
    
    /**
     * 是否已失效（0 有效; 1 失效)
     */
    private String isInvalid;
    
    private String priceDesc;
    /*---商品基本信息end---*/

    public static final Parcelable.Creator<GoodsInfo> CREATOR =
            new Parcelable.Creator<GoodsInfo>() {
                @Override
                public GoodsInfo createFromParcel(Parcel source) {
                    return new GoodsInfo(source);
                }

                @Override
                public GoodsInfo[] newArray(int size) {
                    return new GoodsInfo[size];
                }
            };
    
    /**
     * This constructor leaves every field null. It has to be written out because declaring the
     * Parcel constructor removes Java's implicit default constructor.
     */
    public GoodsInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison, rather than instanceof, means a subclass instance never
        // equals a GoodsInfo, which keeps equals symmetric.
        if (o == null || GoodsInfo.class != o.getClass()) {
            return false;
        }
        GoodsInfo goodsInfo = (GoodsInfo) o;
        // Each field check is null-safe: two nulls count as equal, and null against a value counts
        // as a mismatch. The first mismatch returns false without checking the remaining fields.
        if (isTop != null ? !isTop.equals(goodsInfo.isTop)
                : goodsInfo.isTop != null) {
            return false;
        }
        if (goodsId != null ? !goodsId.equals(goodsInfo.goodsId)
                : goodsInfo.goodsId != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(goodsInfo.goodsName)
            : goodsInfo.goodsName != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(goodsInfo.goodsImg)
            : goodsInfo.goodsImg != null) {
            return false;
        }
        if (makerPrice != null ? !makerPrice.equals(goodsInfo.makerPrice)
            : goodsInfo.makerPrice != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(goodsInfo.marketPrice)
            : goodsInfo.marketPrice != null) {
            return false;
        }
        if (goodsPrice != null ? !goodsPrice.equals(goodsInfo.goodsPrice)
            : goodsInfo.goodsPrice != null) {
            return false;
        }
        if (isDelete != null ? !isDelete.equals(goodsInfo.isDelete)
            : goodsInfo.isDelete != null) {
            return false;
        }
        if (goodsNumber != null ? !goodsNumber.equals(goodsInfo.goodsNumber)
            : goodsInfo.goodsNumber != null) {
            return false;
        }
        if (isOnSale != null ? !isOnSale.equals(goodsInfo.isOnSale)
            : goodsInfo.isOnSale != null) {
            return false;
        }
        if (isInvalid != null ? !isInvalid.equals(goodsInfo.isInvalid)
            : goodsInfo.isInvalid != null) {
            return false;
        }
        return priceDesc != null ? priceDesc.equals(goodsInfo.priceDesc)
            : goodsInfo.priceDesc == null;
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

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getMakerPrice() {
        return makerPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31, and a null field adds 0, in the same
        // field order as equals. For example, if only goodsId is set, with hash h, the result
        // starts at 0, becomes h, and is then multiplied by 31 for each of the ten later fields,
        // giving h*31^10 with int wraparound.
        int result = isTop != null ? isTop.hashCode() : 0;
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (makerPrice != null ? makerPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (goodsPrice != null ? goodsPrice.hashCode() : 0);
        result = 31 * result + (isDelete != null ? isDelete.hashCode() : 0);
        result = 31 * result + (goodsNumber != null ? goodsNumber.hashCode() : 0);
        result = 31 * result + (isOnSale != null ? isOnSale.hashCode() : 0);
        result = 31 * result + (isInvalid != null ? isInvalid.hashCode() : 0);
        result = 31 * result + (priceDesc != null ? priceDesc.hashCode() : 0);
        return result;
    }

    /**
     * Only the exact string "1" yields true; "0", null, " 1" and "true" all yield false. Calling
     * equals on the literal avoids a NullPointerException when the field is null.
     */
    public boolean isInvalid() {
        return "1".equals(isInvalid);
    }

    /**
     * Uses the same rule as isInvalid: true only for the exact string "1", and false when the
     * field is null.
     */
    public boolean isTop() {
        return "1".equals(isTop);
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

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setMakerPrice(String makerPrice) {
        this.makerPrice = makerPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    /**
     * Returns 0 because writeToParcel writes only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so null fields survive the round trip. The flags argument is
     * ignored. Adding a field means updating this method, the Parcel constructor, equals and
     * hashCode together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isTop);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImg);
        dest.writeString(this.makerPrice);
        dest.writeString(this.marketPrice);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.isDelete);
        dest.writeString(this.goodsNumber);
        dest.writeString(this.isOnSale);
        dest.writeString(this.isInvalid);
        dest.writeString(this.priceDesc);
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Since every field is a
     * string, a mismatched order would not fail; it would silently put values into the wrong
     * fields.
     */
    protected GoodsInfo(Parcel in) {
        this.isTop = in.readString();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsImg = in.readString();
        this.makerPrice = in.readString();
        this.marketPrice = in.readString();
        this.goodsPrice = in.readString();
        this.isDelete = in.readString();
        this.goodsNumber = in.readString();
        this.isOnSale = in.readString();
        this.isInvalid = in.readString();
        this.priceDesc = in.readString();
    }
}
