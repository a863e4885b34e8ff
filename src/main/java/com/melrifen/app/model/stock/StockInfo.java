/*
 * Serializable snapshot of eight string fields: consignee, current record, introduction text, rank
 * id, full and short rank names, a total and an upgrade number.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;

public class StockInfo implements Serializable {
    private String consignee;
    private String curRecord;
    private String introduce;
    /**
     * rankId, total and upgradeNum are Strings even though they look numeric, so callers parse
     * them and must handle null or non-numeric text.
     */
    private String rankId;
    private String rankName;
    /**
     * shortRankName is stored apart from rankName; no code here derives one from the other, so
     * each must be set on its own.
     */
    private String shortRankName;
    private String total;
    private String upgradeNum;

    public String getConsignee() {
        return this.consignee;
    }

    public String getCurRecord() {
        return this.curRecord;
    }

    public String getIntroduce() {
        return this.introduce;
    }

    public String getRankId() {
        return this.rankId;
    }

    public String getRankName() {
        return this.rankName;
    }

    public String getShortRankName() {
        return this.shortRankName;
    }

    public String getTotal() {
        return this.total;
    }

    public String getUpgradeNum() {
        return this.upgradeNum;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setCurRecord(String curRecord) {
        this.curRecord = curRecord;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setShortRankName(String shortRankName) {
        this.shortRankName = shortRankName;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUpgradeNum(String upgradeNum) {
        this.upgradeNum = upgradeNum;
    }
}
