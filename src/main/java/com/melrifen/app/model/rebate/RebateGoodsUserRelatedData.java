/*
 * Plain holder of user-dependent goods values, stored as strings with getters and setters. It is
 * the payload type of RebateGoodsUserRelatedResult. RebateGoodsShowData.mergeUserRelatedData
 * copies five of its fields into display data.
 */
package com.melrifen.app.model.rebate;

/**
 * 用户相关数据
 */

public class RebateGoodsUserRelatedData {

    private String left;

    /**
     * Not copied by mergeUserRelatedData. rebateMsg is not copied either; only left, right,
     * canShare, shareMoney and rebateMoney are.
     */
    private String shareButton;

    private String right;

    /** 用户可以分享标识 */
    private String canShare;

    /** 即将失去的佣金*/
    private String rebateMoney;

    /** 分享赚的金额 */
    private String shareMoney;

    /*** 返回的分享消息 */
    private String rebateMsg;

    public String getCanShare() {
        return canShare;
    }

    public String getLeft() {
        return left;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getRebateMsg() {
        return rebateMsg;
    }

    public String getRight() {
        return right;
    }

    public String getShareButton() {
        return shareButton;
    }

    public String getShareMoney() {
        return shareMoney;
    }

    public void setCanShare(String canShare) {
        this.canShare = canShare;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public void setRebateMsg(String rebateMsg) {
        this.rebateMsg = rebateMsg;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setShareButton(String shareButton) {
        this.shareButton = shareButton;
    }

    public void setShareMoney(String shareMoney) {
        this.shareMoney = shareMoney;
    }
}
