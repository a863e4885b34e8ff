/*
 * One withdrawal entry, with add time, amount, bank, reason, invalid and paid flags, operation
 * time and month, all stored as strings. isAccoutReason reads the invalid flag as a boolean.
 * equals and hashCode cover the same eight fields with null-safe checks, so equal items always
 * produce equal hash codes. A field added to one of these methods must also be added to the other.
 */
package com.melrifen.app.model.withdraw_deposity;

import java.io.Serializable;

public class WithDrawRecordItem implements Serializable {
    /**
     * isAccoutReason compares isInvalid with this value.
     */
    private static final String IS_INVALIDE = "1";
    private String addTime;
    private String amount;
    private String bank;
    private String reason;
    private String isInvalid;

    private String isPaid;
    private String operatTime;

    private String month;

    public boolean isAccoutReason() {
        // True only when isInvalid is exactly "1"; null or any other string gives false. Putting
        // the constant first means a null isInvalid never throws.
        return IS_INVALIDE.equals(isInvalid);
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getMonth() {
        return month;
    }

    public String getOperatTime() {
        return operatTime;
    }

    public String getReason() {
        return reason;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOperatTime(String operatTime) {
        this.operatTime = operatTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals a plain WithDrawRecordItem.
        if (o == null || WithDrawRecordItem.class != o.getClass()) return false;

        WithDrawRecordItem that = (WithDrawRecordItem) o;

        // For each field, two nulls count as equal and one null against a value counts as
        // different; the first mismatch returns false.
        if (getAmount() != null ? !getAmount().equals(that.getAmount()) : that.getAmount() != null)
            return false;
        if (getIsPaid() != null ? !getIsPaid().equals(that.getIsPaid()) : that.getIsPaid() != null)
            return false;
        if (getBank() != null ? !getBank().equals(that.getBank()) : that.getBank() != null)
            return false;
        if (getAddTime() != null ? !getAddTime().equals(that.getAddTime()) : that.getAddTime() != null)
            return false;
        if (getOperatTime() != null ? !getOperatTime().equals(that.getOperatTime()) : that.getOperatTime() != null)
            return false;
        if (getReason() != null ? !getReason().equals(that.getReason()) : that.getReason() != null)
            return false;
        if (getIsInvalid() != null ? !getIsInvalid().equals(that.getIsInvalid()) : that.getIsInvalid() != null)
            return false;
        return getMonth() != null ? getMonth().equals(that.getMonth()) : that.getMonth() == null;

    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order as equals, and a null field
        // contributes 0. For example, if only amount is set, with hash h, the result is h*31^7,
        // and int overflow wraps silently.
        int result = getAmount() != null ? getAmount().hashCode() : 0;
        result = 31 * result + (getIsPaid() != null ? getIsPaid().hashCode() : 0);
        result = 31 * result + (getBank() != null ? getBank().hashCode() : 0);
        result = 31 * result + (getAddTime() != null ? getAddTime().hashCode() : 0);
        result = 31 * result + (getOperatTime() != null ? getOperatTime().hashCode() : 0);
        result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
        result = 31 * result + (getIsInvalid() != null ? getIsInvalid().hashCode() : 0);
        result = 31 * result + (getMonth() != null ? getMonth().hashCode() : 0);
        return result;
    }
}
