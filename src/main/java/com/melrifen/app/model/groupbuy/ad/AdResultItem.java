/*
 * Holds the fields of one ad entry through plain getters and setters with no checks, so each value
 * read back is exactly the one last set or deserialized.
 */
package com.melrifen.app.model.groupbuy.ad;

import java.io.Serializable;

public class AdResultItem  implements Serializable{

    private String adCode;
    private String adId;
    private String adLink;
    private String adOrder;
    /**
     * The two int fields default to 0 when never set, while the String fields default to null, so
     * readers cannot tell an absent int from a real 0.
     */
    private int adType;
    private int mediaType;
    private String positionId;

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
}
