/*
 * Serializable record of a user's bank card and withdrawal context: bank name, branch, card
 * number, account name, balance, minimum withdrawal amount, several flags, a logo, tips and a
 * phone number. Every value is stored as a string exactly as set. hasRealName() and isFirst() turn
 * two of the flags into booleans by comparing them with "1", while the matching getters return the
 * raw strings. The isInvalid and isRealAuth flags are exposed only as strings.
 */
package com.melrifen.app.model.withdraw_deposity;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private String userId;
    private String bankName;
    private String bankBranches;
    private String bankCardNumber;
    private String bankAccountName;
    /**
     * Money amounts are kept as text; nothing here parses them or checks their format, so callers
     * must convert them before doing any arithmetic.
     */
    private String userMoney;
    private String leastWithdrawNum;
    /**
     * Flags are stored as strings; the boolean helpers below treat only the exact value "1" as
     * true.
     */
    private String isInvalid;
    private String hasRealName;
    private String isFirst;
    private String isRealAuth;
    private String bankWebLogo;
    private String tips;
    private String bankPhone;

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

    public String getHasRealName() {
        return hasRealName;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public String getIsRealAuth() {
        return isRealAuth;
    }

    public String getLeastWithdrawNum() {
        return leastWithdrawNum;
    }

    public String getTips() {
        return tips;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public boolean hasRealName() {
        // "1".equals(...) is null-safe: a missing value gives false, and so do "true", "01" and "
        // 1".
        return "1".equals(hasRealName);
    }

    public boolean isFirst() {
        // Applies the same "1" rule as hasRealName. getIsFirst returns the raw string; this method
        // returns the boolean.
        return "1".equals(isFirst);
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

    public void setHasRealName(String hasRealName) {
        this.hasRealName = hasRealName;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIsRealAuth(String isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    public void setLeastWithdrawNum(String leastWithdrawNum) {
        this.leastWithdrawNum = leastWithdrawNum;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }
}
