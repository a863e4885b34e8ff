/*
 * One financial log entry made of five string fields, with value equality. Two items are equal
 * when all five fields match, and hashCode mixes the same five fields so that equal items always
 * hash alike, which lets them work as set members or map keys.
 */
package com.melrifen.app.model.financial;

import java.io.Serializable;

public class FinancialItem implements Serializable{

    private String logId;
    private String userMoney;
    private String changeTime;
    private String changeDesc;
    private String changeType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass is never equal to a
        // FinancialItem, even when every field is the same.
        if (o == null || FinancialItem.class != o.getClass()) return false;

        FinancialItem item = (FinancialItem) o;

        // Each field check treats two nulls as equal and a null against a non-null as different,
        // so no comparison throws on a null field.
        if (logId != null ? !logId.equals(item.logId) : item.logId != null) return false;
        if (userMoney != null ? !userMoney.equals(item.userMoney) : item.userMoney != null)
            return false;
        if (changeTime != null ? !changeTime.equals(item.changeTime) : item.changeTime != null)
            return false;
        if (changeDesc != null ? !changeDesc.equals(item.changeDesc) : item.changeDesc != null)
            return false;
        return changeType != null ? changeType.equals(item.changeType) : item.changeType == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, and each field is folded in as 31 * result + hash. Example: logId
        // "a" (hash 97) with all other fields null gives 97, 3007, 93217, 2889727 and finally
        // 89581537.
        int result = logId != null ? logId.hashCode() : 0;
        result = 31 * result + (userMoney != null ? userMoney.hashCode() : 0);
        result = 31 * result + (changeTime != null ? changeTime.hashCode() : 0);
        result = 31 * result + (changeDesc != null ? changeDesc.hashCode() : 0);
        result = 31 * result + (changeType != null ? changeType.hashCode() : 0);
        return result;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public String getChangeType() {
        return changeType;
    }

    public String getLogId() {
        return logId;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

}
