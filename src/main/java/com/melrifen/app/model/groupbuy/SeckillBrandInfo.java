/*
 * Plain holder for a brand sale header: id, start and end time, title, image, status, diff time
 * and type, with getters and setters only. Its fields are a subset of BrandSeckill's, but this
 * class is neither Serializable nor Parcelable.
 */
package com.melrifen.app.model.groupbuy;

/**
 * 品牌秒杀
 */
public class SeckillBrandInfo {
    /**
     * The accessors are spelled getSId and setSId, whereas SeckillTime spells the same kind of
     * field getsId and setsId.
     */
    private String sId;

    private long startTime;

    private long endTime;

    private String title;

    private String img;

    private int status;

    private long diffTime;

    /**
     * Held as text, unlike status, which is an int code.
     */
    private String seckillType;

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getSeckillType() {
        return seckillType;
    }

    public void setSeckillType(String seckillType) {
        this.seckillType = seckillType;
    }
}
