/*
 * Holds one shipment status snapshot: time, status text, description, a link, and a goods image,
 * all as strings and Serializable. Equality is by value over all five fields. equals and hashCode
 * use the same field set, so equal objects hash alike. null fields are allowed and count as equal
 * to null. The setters mutate the fields that both methods read, so an instance stored in a hashed
 * collection must not be changed afterwards.
 */
package com.melrifen.app.model.userhome;

import java.io.Serializable;

public class ExpressInfo implements Serializable {
    private String expressTime;
    private String expressStatusDesc;
    private String expressDesc;
    private String expressLink;
    private String goodsImg;

    /**
     * Starts from expressTime's hash, or 0 for null, then computes result = 31 * result + h for
     * each later field. With only expressTime set and the rest null, the result is
     * expressTime.hashCode() times 31 to the fourth power, modulo int overflow.
     */
    @Override
    public int hashCode() {
        int result = expressTime != null ? expressTime.hashCode() : 0;
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (expressStatusDesc != null ? expressStatusDesc.hashCode() : 0);
        result = 31 * result + (expressDesc != null ? expressDesc.hashCode() : 0);
        result = 31 * result + (expressLink != null ? expressLink.hashCode() : 0);
        return result;
    }

    /**
     * Exact class match is required, so subclasses are never equal to a plain ExpressInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExpressInfo info = (ExpressInfo) o;

        // Null-safe per field: a non-null value is compared with equals, and a null value matches
        // only a null on the other side.
        if (expressTime != null ? !expressTime.equals(info.expressTime) :
                info.expressTime != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(info.goodsImg) : info.goodsImg != null) {
            return false;
        }
        if (expressStatusDesc != null ? !expressStatusDesc.equals(info.expressStatusDesc) :
                info.expressStatusDesc != null) {
            return false;
        }
        if (expressDesc != null ? !expressDesc.equals(info.expressDesc) : info.expressDesc !=
                null) {
            return false;
        }
        // Returning the final comparison means reaching true requires all five fields to match.
        return expressLink != null ? expressLink.equals(info.expressLink) :
                info.expressLink == null;
    }

    public String getExpressTime() {
        return expressTime;
    }

    public void setExpressTime(String expressTime) {
        this.expressTime = expressTime;
    }

    public String getExpressStatusDesc() {
        return expressStatusDesc;
    }

    public void setExpressStatusDesc(String expressStatusDesc) {
        this.expressStatusDesc = expressStatusDesc;
    }

    public String getExpressDesc() {
        return expressDesc;
    }

    public void setExpressDesc(String expressDesc) {
        this.expressDesc = expressDesc;
    }

    public String getExpressLink() {
        return expressLink;
    }

    public void setExpressLink(String expressLink) {
        this.expressLink = expressLink;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
