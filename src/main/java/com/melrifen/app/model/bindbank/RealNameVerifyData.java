/*
 * Describes a user's identity-verification and card-binding state as returned by the server, with
 * every value held as a string. Two helpers turn status codes into booleans, comparing against
 * fixed literals so that a null field reads as false.
 */
package com.melrifen.app.model.bindbank;

public class RealNameVerifyData {
    /**
     * Status code; isRealNameVerified() counts only "2" as verified, so other values such as "1"
     * read as not verified.
     */
    private String isRealAuth;
    private String bankCardDesc;
    /**
     * Status code; isBindBankCard() counts only "1" as bound.
     */
    private String isBankCard;
    private String idNum;
    private String idNumDesc;
    private String bankCardNumber;
    private String bankName;
    private String bankAccountName;
    private String bankBranches;
    private String bankPhone;
    private String branchesNum;
    private String tips;
    private String bankId;

    public RealNameVerifyData() {
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankBranches() {
        return bankBranches;
    }

    public String getBankCardDesc() {
        return bankCardDesc;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public String getBranchesNum() {
        return branchesNum;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdNumDesc() {
        return idNumDesc;
    }

    public String getIsBankCard() {
        return isBankCard;
    }

    /**
     * Returns the raw code, which may be null; use isRealNameVerified() for a boolean answer.
     */
    public String getIsRealAuth() {
        return isRealAuth;
    }

    public String getTips() {
        return tips;
    }

    //判断是否已绑定银行卡
    public boolean isBindBankCard() {
        // Calling equals on the literal avoids a NullPointerException when isBankCard is unset;
        // for example "1" gives true, while null, "0" or "" give false.
        return "1".equals(isBankCard);
    }

    //判断是否已经验证实名
    public boolean isRealNameVerified() {
        // The same null-safe check, but against "2" rather than "1": a value of "1" here returns
        // false, so the two flags use different codes.
        return "2".equals(isRealAuth);
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankBranches(String bankBranches) {
        this.bankBranches = bankBranches;
    }

    public void setBankCardDesc(String bankCardDesc) {
        this.bankCardDesc = bankCardDesc;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setBranchesNum(String branchesNum) {
        this.branchesNum = branchesNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdNumDesc(String idNumDesc) {
        this.idNumDesc = idNumDesc;
    }

    public void setIsBankCard(String isBankCard) {
        this.isBankCard = isBankCard;
    }

    public void setIsRealAuth(String isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
