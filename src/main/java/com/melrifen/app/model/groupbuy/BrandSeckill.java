/*
 * Plain serializable holder for one entry of the list kept in BrandSeckillData, with getters and
 * setters only and no logic. It carries the same id, start and end time, title, image, status,
 * diff time and type fields as SeckillBrandInfo. It adds a countdown, a time value and a goods
 * count.
 */
package com.melrifen.app.model.groupbuy;

import java.io.Serializable;

public class BrandSeckill implements Serializable {
    /**
     * The accessors for this field are spelled getSId and setSId with a capital S, unlike
     * SeckillTime's getsId and setsId.
     */
    private String sId;

    /**
     * Times are raw longs with no unit conversion here; SeckillTime, by contrast, has getters that
     * multiply by 1000.
     */
    private long startTime;

    private long endTime;

    private String title;

    private String img;

    private int status;

    private long countDownTime;

    private String seckillType;

    private long time;

    private long diffTime;

    /**
     * Goods count is held as text, so callers must parse it before doing any arithmetic.
     */
    private String goodsCount;

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getSeckillType() {
        return seckillType;
    }

    public void setSeckillType(String seckillType) {
        this.seckillType = seckillType;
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

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }
}
