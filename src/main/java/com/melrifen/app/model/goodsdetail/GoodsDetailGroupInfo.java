/*
 * Serializable group-buy data for a goods page. The start and end times are kept in seconds and
 * returned in milliseconds by getStartTimeMs and getEndTimeMs. Only the countdown helper can be
 * set, and it is transient, so it is not carried through Java serialization. Every other field has
 * a getter only.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.common.timer.ServerTimeSync;

import java.io.Serializable;

/**
 * 商品详情的团购信息，startTime、endTime 为秒
 */
public class GoodsDetailGroupInfo implements Serializable {
    private int type; // 团购类型，2 为拼团样式
    private String price;
    private String goodsName;
    private String percentage; // 已售百分比
    private long groupNumber; // 团购库存
    private long startTime;
    private long endTime;
    /**
     * transient, so after deserialization this is null until setCountDownHelper is called again.
     */
    private transient ServerTimeSync countDownHelper;

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPercentage() {
        return percentage;
    }

    public long getGroupNumber() {
        return groupNumber;
    }

    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    /**
     * Seconds times 1000L gives milliseconds. For example, a startTime of 1500 gives 1500000.
     */
    public long getStartTimeMs() {
        return startTime * 1000L;
    }

    public long getEndTimeMs() {
        return endTime * 1000L;
    }
}
