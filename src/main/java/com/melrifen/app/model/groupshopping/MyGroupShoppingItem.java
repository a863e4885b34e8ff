/*
 * Holds one of the user's group-buy entries, with a status code and an end time in seconds. It
 * derives a countdown from that end time, the moment this object was constructed and the current
 * clock, all passed to ClockOffset.sumMinus.
 */
package com.melrifen.app.model.groupshopping;

import android.text.TextUtils;

import com.melrifen.app.common.timer.ClockOffset;

/**
 * 我的拼团
 */
public class MyGroupShoppingItem {
    private String id;
    private String pId;
    private String goodsId;
    private String goodsName;
    private String orderId;
    private String pintuanPrice;
    private String onLineNum;
    private String shareGoodsImg;
    private String type;//拼团类型，3为抽奖团
    private int status;//1拼团中，2拼团成功，3拼团失败
    private long endTime;//结束时间，秒

    /**
     * 收到数据时的本地时间，配合endTime算出剩余时间
     */
    private long localReceiveTime = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public String getShareGoodsImg() {
        return shareGoodsImg;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 剩余时间(毫秒)，同 {@link com.melrifen.app.model.groupshopping.OpenGroupInfo#getEndTimeMsInReal()}
     */
    public long getEndTimeMsInReal() {
        // endTime is scaled from seconds to milliseconds first, e.g. 90 becomes 90000.
        // localReceiveTime comes from the field initializer, so it is the construction time of
        // this instance.
        return ClockOffset.sumMinus(endTime * 1000L, localReceiveTime, System.currentTimeMillis());
    }

    public boolean hasOrderId() {
        // Treats null, empty and the literal "0" as having no order, e.g. "0" gives false and
        // "123" gives true.
        return !TextUtils.isEmpty(orderId) && !"0".equals(orderId);
    }
}
