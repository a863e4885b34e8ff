/*
 * Holds one banner entry and gives it value equality over all seven fields. equals and hashCode
 * cover the same fields, so two beans built from the same data compare equal and produce the same
 * hash code.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class BannerBean implements Serializable{
    private String adLink;//图片链接

    private int adType;//1图片2商品，其余为链接跳转(如果跳转链接为空,表示adLink字段为文字内容)

    private int mediaType;//媒体类型

    private String adCode;

    private String adOrder;//广告排序

    private String adId;

    private String positionId;//广告位ID


    public String getAdCode() {
        return adCode;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdOrder() {
        return adOrder;
    }

    public int getAdType() {
        return adType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdOrder(String adOrder) {
        this.adOrder = adOrder;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        // The class must match exactly, so an instance of a subclass never equals a BannerBean;
        // each String field is compared null-safely, and two nulls count as a match.
        if (obj != null && BannerBean.class == obj.getClass()) {
            BannerBean bean = (BannerBean) obj;
            return adType == bean.adType
                    && mediaType == bean.mediaType
                    && (adLink != null ? adLink.equals(bean.adLink) : bean.adLink == null)
                    && (adCode != null ? adCode.equals(bean.adCode) : bean.adCode == null)
                    && (adOrder != null ? adOrder.equals(bean.adOrder) : bean.adOrder == null)
                    && (adId != null ? adId.equals(bean.adId) : bean.adId == null)
                    && (positionId != null ? positionId.equals(bean.positionId) : bean.positionId == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in its own order with the multiplier 31; for example, all
        // Strings null, adType 1 and mediaType 0 give the steps 0, 0, 1, 31, 961, 29791, then
        // 923521.
        int result = adLink != null ? adLink.hashCode() : 0;
        result = 31 * result + (adCode != null ? adCode.hashCode() : 0);
        result = 31 * result + adType;
        result = 31 * result + (adOrder != null ? adOrder.hashCode() : 0);
        result = 31 * result + mediaType;
        result = 31 * result + (adId != null ? adId.hashCode() : 0);
        result = 31 * result + (positionId != null ? positionId.hashCode() : 0);
        // Overflow wraps around in int arithmetic, which leaves the result usable as a hash.
        return result;
    }
}
