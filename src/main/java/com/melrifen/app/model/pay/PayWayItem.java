/*
 * One payment option in a PayWay list, made of payId, payCode, payName, payCopy and an isSelect
 * flag that is compared against SELECTED. equals and hashCode cover all five fields.
 */
package com.melrifen.app.model.pay;

import androidx.core.util.ObjectsCompat;

import java.io.Serializable;

public class PayWayItem implements Serializable {

    /**
     * Flag values for isSelect; pass one of these to setIsSelect so that isSelect() reads the flag
     * as intended.
     */
    public static final String SELECTED = "1";
    public static final String UNSELECTED = "0";

    private String payCode;
    private String payName;
    private String payCopy;
    private String isSelect;
    private int payId;

    public String getIsSelect() {
        return isSelect;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPayCopy() {
        return payCopy;
    }

    public int getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    /**
     * Only SELECTED counts as selected. ObjectsCompat.equals accepts a null isSelect and gives
     * false instead of throwing.
     */
    public boolean isSelect() {
        return ObjectsCompat.equals(SELECTED, isSelect);
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setPayCopy(String payCopy) {
        this.payCopy = payCopy;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * Equality includes isSelect, so the same option selected and unselected are not equal. A
     * match needs the exact PayWayItem class, an equal payId, and each string field equal or both
     * null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || PayWayItem.class != obj.getClass()) return false;

        PayWayItem that = (PayWayItem) obj;

        return (this.getPayId() == that.getPayId()) && (getPayCode() == null ? that.getPayCode() == null : getPayCode().equals(that.getPayCode())) && (getPayName() == null ? that.getPayName() == null : getPayName().equals(that.getPayName())) && (getPayCopy() == null ? that.getPayCopy() == null : getPayCopy().equals(that.getPayCopy())) && (getIsSelect() == null ? that.getIsSelect() == null : getIsSelect().equals(that.getIsSelect()));

    }

    @Override
    public int hashCode() {
        // Starts from payId and folds in the four strings with 31, in the order that equals checks
        // them. Because isSelect is part of the hash, an item stored in a HashSet or used as a
        // HashMap key must not have setIsSelect called while it is stored there.
        int result = getPayId();
        result = 31 * result + (getPayCode() != null ? getPayCode().hashCode() : 0);
        result = 31 * result + (getPayName() != null ? getPayName().hashCode() : 0);
        result = 31 * result + (getPayCopy() != null ? getPayCopy().hashCode() : 0);
        result = 31 * result + (getIsSelect() != null ? getIsSelect().hashCode() : 0);
        return result;
    }
}
