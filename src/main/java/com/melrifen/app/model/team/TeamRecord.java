/*
 * Serializable record of one team change with five strings. It is compared and hashed by value
 * over all five fields, so two records with the same five values are equal and share a hash.
 * TeamRecordListResult carries a list of these.
 */
package com.melrifen.app.model.team;

import java.io.Serializable;

/**
 * 团队修改记录
 */
public class TeamRecord implements Serializable {
    private String totalNum;    // 红色，修改数
    private String addDesc;     // 增加描述
    private String delDesc;     // 减去描述
    private String addTime;     // 发生时间
    private String desc;        // 描述

    public String getTotalNum() {
        return totalNum;
    }

    public String getAddDesc() {
        return addDesc;
    }

    public String getDelDesc() {
        return delDesc;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setAddDesc(String addDesc) {
        this.addDesc = addDesc;
    }

    public void setDelDesc(String delDesc) {
        this.delDesc = delDesc;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Compares through the getters in the order totalNum, addDesc, delDesc, addTime, desc and
     * stops at the first mismatch; null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison, so an instance of any subclass is never equal to a TeamRecord.
        if (o == null || TeamRecord.class != o.getClass()) {
            return false;
        }

        TeamRecord that = (TeamRecord) o;

        if (getTotalNum() != null ? !getTotalNum().equals(that.getTotalNum()) : that.getTotalNum() != null) {
            return false;
        }
        if (getAddDesc() != null ? !getAddDesc().equals(that.getAddDesc()) : that.getAddDesc() != null) {
            return false;
        }
        if (getDelDesc() != null ? !getDelDesc().equals(that.getDelDesc()) : that.getDelDesc() != null) {
            return false;
        }
        if (getAddTime() != null ? !getAddTime().equals(that.getAddTime()) : that.getAddTime() != null) {
            return false;
        }

        // The last field decides the result directly, since the first four have already matched.
        return getDesc() != null ? getDesc().equals(that.getDesc()) : that.getDesc() == null;

    }

    /**
     * Uses the same five fields in the same order as equals, with 0 for null. For example, with
     * only totalNum "1" set (hash 49) the result is 49*31^4 = 49*923521 = 45252529. Mutating a
     * record held in a hashed collection changes this value.
     */
    @Override
    public int hashCode() {
        int result = getTotalNum() != null ? getTotalNum().hashCode() : 0;
        result = 31 * result + (getAddDesc() != null ? getAddDesc().hashCode() : 0);
        result = 31 * result + (getDelDesc() != null ? getDelDesc().hashCode() : 0);
        result = 31 * result + (getAddTime() != null ? getAddTime().hashCode() : 0);
        result = 31 * result + (getDesc() != null ? getDesc().hashCode() : 0);
        return result;
    }
}
