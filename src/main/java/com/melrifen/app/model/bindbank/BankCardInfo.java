/*
 * Holds one bound bank card as a plain Serializable record of string fields, read and written only
 * through getters and setters with no checks on the values. The one derived value is isInvalid(),
 * which turns the expiry flag string into a boolean.
 */
package com.melrifen.app.model.bindbank;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 绑定的银行卡类 .
 */
public class BankCardInfo implements Serializable {
    /**
     * The balance is kept as a string, so any arithmetic on it needs parsing first.
     */
    private String userMoney;               //用户余额
    private String bankCardNumber;          //银行卡号
    private String userId;                  //用户id
    private String bankAccountName;         //开户名
    private String bankName;                //银行名称
    private String bankBranches;            //开户支行
    private String bankWebLogo;             //银行网站Logo
    private String bankPhone;               //提现预留手机号
    /**
     * Raw flag string; isInvalid() treats only the exact value "1" as expired.
     */
    private String isInvalid;               //绑定是否过期 1已过期


    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankBranches() {
        return bankBranches;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public String getBankWebLogo() {
        return bankWebLogo;
    }

    /**
     * Returns the raw flag, which may be null; use isInvalid() for a boolean answer.
     */
    public String getIsInvalid() {
        return isInvalid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMoney() {
        return userMoney;
    }


    //判断是否绑定过期
    public boolean isInvalid() {
        // TextUtils.equals is null-safe, so an unset flag gives false, as do "0" and " 1"; only
        // the exact string "1" gives true.
        return TextUtils.equals("1", isInvalid);
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankBranches(String bankBranches) {
        this.bankBranches = bankBranches;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setBankWebLogo(String bankWebLogo) {
        this.bankWebLogo = bankWebLogo;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }
}
