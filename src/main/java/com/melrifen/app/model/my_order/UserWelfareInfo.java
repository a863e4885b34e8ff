/*
 * Serializable data holder for a user's welfare status and rank-upgrade progress: a description, a
 * welfare flag, a list of GradeItem entries, several bean amounts, and current and target rank
 * codes and names. Fields are read and written only through plain accessors, with no validation or
 * derived values; isWelfare() is the one accessor that interprets a field.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;
import java.util.ArrayList;

public class UserWelfareInfo implements Serializable {
    private String desc;
    /**
     * Kept as a raw int; isWelfare() treats only the value 1 as true, so 0, 2 or -1 all read as
     * false, while getIsWelfare() returns the number unchanged.
     */
    private int isWelfare;
    /**
     * Null until setGrade is called; getGrade returns this same list object, so a caller that
     * edits it changes this instance's state.
     */
    private ArrayList<GradeItem> grade;
    // 自增豆余额
    private long bean;
    // 升级需要金额
    private long upgradeBean;
    /**
     * The long amounts default to 0 when never set, so a zero cannot be told apart from an unset
     * value.
     */
    private long curBean;
    // 升级最小跨度(当前等级差多少级)
    private int upgradeRankRadio;
    private long upgradeNextBean;
    /**
     * changeBean, upgradeRank and curRank are strings even though the bean amounts beside them are
     * long, so callers must parse them before any arithmetic.
     */
    private String changeBean;
    private String upgradeRank;
    private String upgradeRankName;
    private String curRankName;
    private String curRank;

    public boolean isWelfare() {
        return 1 == this.isWelfare;
    }


    public ArrayList<GradeItem> getGrade() {
        return grade;
    }

    public int getUpgradeRankRadio() {
        return upgradeRankRadio;
    }

    public void setUpgradeRankRadio(int upgradeRankRadio) {
        this.upgradeRankRadio = upgradeRankRadio;
    }

    public int getIsWelfare() {
        return isWelfare;
    }

    public void setIsWelfare(int isWelfare) {
        this.isWelfare = isWelfare;
    }

    public void setGrade(ArrayList<GradeItem> grade) {
        this.grade = grade;
    }

    public long getUpgradeNextBean() {
        return upgradeNextBean;
    }

    public long getCurBean() {
        return curBean;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    public long getUpgradeBean() {
        return upgradeBean;
    }

    public void setUpgradeBean(long upgradeBean) {
        this.upgradeBean = upgradeBean;
    }

    public void setUpgradeNextBean(long upgradeNextBean) {
        this.upgradeNextBean = upgradeNextBean;
    }

    public void setCurBean(long curBean) {
        this.curBean = curBean;
    }

    public String getUpgradeRank() {
        return upgradeRank;
    }

    public void setUpgradeRank(String upgradeRank) {
        this.upgradeRank = upgradeRank;
    }

    public String getUpgradeRankName() {
        return upgradeRankName;
    }

    public void setUpgradeRankName(String upgradeRankName) {
        this.upgradeRankName = upgradeRankName;
    }

    public String getCurRankName() {
        return curRankName;
    }

    public void setCurRankName(String curRankName) {
        this.curRankName = curRankName;
    }

    public String getCurRank() {
        return curRank;
    }

    public void setCurRank(String curRank) {
        this.curRank = curRank;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChangeBean() {
        return changeBean;
    }

    public void setChangeBean(String changeBean) {
        this.changeBean = changeBean;
    }
}
