/*
 * Carries invite reward values: reward amount, countdown, jump link, button text, order count and
 * order ids. Every value, counts and amounts included, is held as an unparsed String and read and
 * written only through accessors.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

/**
 * 邀请奖励
 */
public class InviteReward implements Serializable {

    /**
     * nowTime gets no parsing or format check here; like every field, it keeps the exact String it
     * was set to.
     */
    private String nowTime;

    // 红包提现倒数计时
    private String invalidSecond;

    // 跳转URL
    private String jumpUrl;

    // 奖励金额
    private String rewardMoney;

    // 订单数量
    private String orderNum;

    // 订单列表
    private String orderIds;

    // 按钮描述
    private String btnDesc;

    public String getBtnDesc() {
        return btnDesc;
    }

    /**
     * Returns invalidSecond as raw text, so turning it into a countdown number is up to the
     * caller; orderNum and rewardMoney work the same way.
     */
    public String getInvalidSecond() {
        return invalidSecond;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

    public void setInvalidSecond(String invalidSecond) {
        this.invalidSecond = invalidSecond;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

}
