/*
 * Serializable record for one order notification: message and order ids, goods image and count,
 * remindType, send time, read flag, title, content and two rank strings. The TYPE_* constants name
 * remindType values. The class only stores them and nothing here branches on remindType.
 */
package com.melrifen.app.model.messagecenter;

import java.io.Serializable;

public class MessageOrderItem implements Serializable {
    //订单通知消息类型
    public final static int TYPE_ORDER_NO_PAY = 1;//未付款
    public final static int TYPE_ORDER_SEND = 2;//已发货
    public final static int TYPE_ORDER_REFUND_FAIL = 3;//退款失败
    public final static int TYPE_ORDER_REFUND_SUCCESS = 4;//退款成功
    public final static int TYPE_ORDER_WITHDERAW_SUCCESS = 5;//提现成功
    public final static int TYPE_ORDER_WITHDERAW_FAIL = 6;//提现失败
    public final static int TYPE_ORDER_SHAREHOLDER_DIVIDENDS = 7;//分红
    public final static int TYPE_ORDER_GROUP_LOTTERY = 12;//拼团开奖
    public final static int TYPE_ORDER_GROUP_JOIN_SUCCESSD = 13;//拼团加入成功
    public final static int TYPE_ORDER_GROUP_START_SUCCESSD = 14;//拼团开团成功
    public final static int TYPE_BONUS_PAYED_TWO_HOUR = 116;//兑奖有效期还剩2小时
    public final static int TYPE_BONUS_LEFT_TWO_HOUR = 117;//待支付倒计时2小时
    public final static int TYPE_BONUS_HELP_LEFT_TWELVE_HOUR = 118;
    public final static int TYPE_BONUS_HELP_LEFT_TWO_HOUR = 119;//助力还剩2小时推送
    public final static int TYPE_BONUS_HELP_FAILURE = 120;//助力已失效通知
    public final static int TYPE_BONUS_HELP_SUCESS = 121;//拿头奖助力成功通知

    private String messageId;
    private String backId;
    private String orderId;
    private String goodsImg;
    /**
     * Holds one of the TYPE_* codes above, or any other int the setter receives, since nothing
     * validates it.
     */
    private int remindType;
    private String sendTime;
    /**
     * Only 1 means read, as isRead() shows; other values count as unread.
     */
    private int isRead;
    private String title;

    private int goodsNum;
    private String content;

    /**
     * rankOne and rankTwo are plain strings with no rule here linking them to remindType or to
     * each other.
     */
    private String rankOne;
    private String rankTwo;

    public String getBackId() {
        return backId;
    }

    public String getContent() {
        return content;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRankOne() {
        return rankOne;
    }

    public String getRankTwo() {
        return rankTwo;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        // True only for isRead == 1, so 0 or an unexpected value such as 2 reads as unread.
        return isRead == 1;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRankOne(String rankOne) {
        this.rankOne = rankOne;
    }

    public void setRankTwo(String rankTwo) {
        this.rankTwo = rankTwo;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
