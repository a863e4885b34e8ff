/*
 * Tracks a member's rank progress: current and next rank ids and names, the current total, the
 * amount still needed for the next rank, a flag, and a TotalData of monthly figures. Every scalar
 * is a String, so numeric values such as distancePrice "50000" or currentId "3" must be parsed
 * before comparison.
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;

public class MyTeamStatusData implements Serializable {

    /**
     * currentId : 3
     * currentTotal : 0
     * currentRank : 分销商
     * nextId : 5
     * nextRank : 运营商
     * distancePrice : 50000
     * isQjd : 0
     * total :
     */

    private String currentId;
    private String currentTotal;
    private String currentRank;
    private String nextId;
    private String nextRank;
    private String distancePrice;
    /**
     * Raw flag text; isQjd() turns it into a boolean.
     */
    private String isQjd;
    private TotalData total;

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public String getCurrentTotal() {
        return currentTotal;
    }

    public void setCurrentTotal(String currentTotal) {
        this.currentTotal = currentTotal;
    }

    public String getCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(String currentRank) {
        this.currentRank = currentRank;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public String getNextRank() {
        return nextRank;
    }

    public void setNextRank(String nextRank) {
        this.nextRank = nextRank;
    }

    public String getDistancePrice() {
        return distancePrice;
    }

    public void setDistancePrice(String distancePrice) {
        this.distancePrice = distancePrice;
    }

    /**
     * Returns the raw string, while isQjd() returns the parsed boolean, so choose the one that
     * fits the caller.
     */
    public String getIsQjd() {
        return isQjd;
    }

    public void setIsQjd(String isQjd) {
        this.isQjd = isQjd;
    }

    public TotalData getTotal() {
        return total;
    }

    public void setTotal(TotalData total) {
        this.total = total;
    }


    /**
     * True only when the stored text is exactly "1". Null, "0", "" and " 1" all give false, so a
     * missing flag reads as false.
     */
    public boolean isQjd(){
        return "1".equals(isQjd);
    }
}
