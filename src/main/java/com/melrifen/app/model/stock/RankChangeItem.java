/*
 * One record of a rank change: when it was added, its change type, and the old and new rank names,
 * with only the old rank carrying an id.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;

public class RankChangeItem implements Serializable {
    /**
     * All five are Strings, including addTime and oldRankId, so any date or numeric handling is
     * left to callers; each starts null.
     */
    private String addTime;
    private String changeType;
    private String newRankName;
    private String oldRankId;
    private String oldRankName;

    public String getAddTime() {
        return this.addTime;
    }

    public String getChangeType() {
        return this.changeType;
    }

    public String getNewRankName() {
        return this.newRankName;
    }

    public String getOldRankId() {
        return this.oldRankId;
    }

    public String getOldRankName() {
        return this.oldRankName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setNewRankName(String newRankName) {
        this.newRankName = newRankName;
    }

    public void setOldRankId(String oldRankId) {
        this.oldRankId = oldRankId;
    }

    public void setOldRankName(String oldRankName) {
        this.oldRankName = oldRankName;
    }
}
