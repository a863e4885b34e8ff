/*
 * Bundles a payment result: payResultConfig, a CouponInfo, an InviteReward, tipText, a tipDraw
 * list of PayTip entries, the PayOrderInfo and orderType. OrderPayResult exposes one of these
 * through its data field. Nested parts are plain references with no defaults, so each getter can
 * return null.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.coupon.CouponInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PayResultData implements Serializable {

    //是否是首次0元购订单
    private String isHasOne;

    //UI样式.
    private PayResultConfig payResultConfig;

    // 领劵信息
    private CouponInfo couponInfo;

    // 邀请奖励
    private InviteReward inviteReward;

    // 零元购 弹框提示
    private String tipText;

    /**
     * Each PayTip entry holds a headPic and a prize; the list is stored and returned as the same
     * reference, not copied.
     */
    private ArrayList<PayTip> tipDraw;

    private PayOrderInfo orderInfo;

    /**
     * orderType is free text; no allowed values are defined or checked here.
     */
    private String orderType;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public InviteReward getInviteReward() {
        return inviteReward;
    }

    public String getIsHasOne() {
        return isHasOne;
    }

    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getOrderType() {
        return orderType;
    }

    public PayResultConfig getPayResultConfig() {
        return payResultConfig;
    }

    public ArrayList<PayTip> getTipDraw() {
        return tipDraw;
    }

    public String getTipText() {
        return tipText;
    }

    /**
     * Reads isHasOne as a flag: true only for the exact string "1", and false for null or anything
     * else.
     */
    public boolean isFirstZeroYuanOrder() {
        return "1".equals(isHasOne);
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setInviteReward(InviteReward inviteReward) {
        this.inviteReward = inviteReward;
    }

    public void setIsHasOne(String isHasOne) {
        this.isHasOne = isHasOne;
    }

    public void setOrderInfo(PayOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayResultConfig(PayResultConfig payResultConfig) {
        this.payResultConfig = payResultConfig;
    }

    public void setTipDraw(ArrayList<PayTip> tipDraw) {
        this.tipDraw = tipDraw;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
