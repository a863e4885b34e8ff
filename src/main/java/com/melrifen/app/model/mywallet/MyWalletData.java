/*
 * Holds the wallet screen's data: balance, today's withdraw count, button and notice texts,
 * real-name status and a recharge switch, each with a getter and setter. It implements
 * Serializable, so every field it holds must be serializable too, which its Strings and ints are.
 */
package com.melrifen.app.model.mywallet;

import java.io.Serializable;

/**
 * Description:我的钱包数据
 */
public class MyWalletData implements Serializable {

    /**
     * Held as text, so any arithmetic on the balance must parse it first.
     */
    private String userMoney;      // 用户余额
    /**
     * Stays 0 when never set.
     */
    private int todayCount;       // 今日提现次数
    private String withdrawMsg;    // 提现按钮描述语
    private String rechargeMsg;    // 充值按钮语
    private String tips;           // 提现提示文字
    private String withdrawTime;   // 提现时间描述
    private String withdrawMoney;  // 提现须知
    private String rechargeString; // 充值须知
    /**
     * A string with no boolean helper, unlike isOpenRecharge, so callers test its value
     * themselves.
     */
    private String isRealAuth; // 是否实名认证
    private int isOpenRecharge;  //1打开充值,其它不打开

    /**
     * Raw switch value; isOpenRecharge below turns it into a boolean.
     */
    public int getIsOpenRecharge() {
        return isOpenRecharge;
    }

    public void setIsOpenRecharge(int isOpenRecharge) {
        this.isOpenRecharge = isOpenRecharge;
    }

    public String getIsRealAuth() {
        return isRealAuth;
    }

    public void setIsRealAuth(String isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setWithdrawMsg(String withdrawMsg) {
        this.withdrawMsg = withdrawMsg;
    }

    public String getWithdrawMsg() {
        return withdrawMsg;
    }

    public void setRechargeMsg(String rechargeMsg) {
        this.rechargeMsg = rechargeMsg;
    }

    public String getRechargeMsg() {
        return rechargeMsg;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawMoney(String withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public String getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setRechargeString(String rechargeString) {
        this.rechargeString = rechargeString;
    }

    public String getRechargeString() {
        return rechargeString;
    }
    /**
     * True only for 1, the case the field comment gives for opening recharge; 0 or 2 give false.
     */
    public boolean isOpenRecharge() {
        return isOpenRecharge == 1;
    }
}
