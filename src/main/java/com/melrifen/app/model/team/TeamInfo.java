/*
 * Serializable summary of a team: title, names, a contact phone, three ...Number strings,
 * explanatory texts, a rank name with change and upgrade descriptions, a list of TeamRank entries
 * and a team rank string. Every value is stored exactly as set, and no getter computes or
 * validates anything. TeamResult carries one instance as its data.
 */
package com.melrifen.app.model.team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的团队数据
 */
public class TeamInfo implements Serializable {

    private String title;
    private String teamName;
    private String nickname;
    private String mobilePhone;
    /**
     * xzYdNumber and ztYdNumber, like jsYdNumber below, are held as String rather than a number
     * type, so a caller must parse them before any arithmetic and must handle null or non-numeric
     * text.
     */
    private String xzYdNumber;
    private String ztYdNumber;
    private String explain;

    private String rankName;
    private String changeDesc;
    private String upgradeDesc;
    private String jsYdNumber;
    /**
     * Null until setRankLists is called; the list reference is stored and returned as given, so
     * edits made through getRankLists change this object.
     */
    private ArrayList<TeamRank> rankLists;

    /**
     * 团队等级
     */
    private String teamRank;

    public String getTitle() {
        return title;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getXzYdNumber() {
        return xzYdNumber;
    }

    public String getZtYdNumber() {
        return ztYdNumber;
    }

    public String getExplain() {
        return explain;
    }

    public String getRankName () {
        return rankName;
    }

    public String getChangeDesc () {
        return changeDesc;
    }

    public String getUpgradeDesc () {
        return upgradeDesc;
    }

    public String getJsYdNumber() {
        return jsYdNumber;
    }

    public ArrayList<TeamRank> getRankLists() {
        return rankLists;
    }

    /**
     * Returns the teamRank string as set; nothing here links it to rankName or to the entries of
     * rankLists.
     */
    public String getTeamRank() {
        return teamRank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setXzYdNumber(String xzYdNumber) {
        this.xzYdNumber = xzYdNumber;
    }

    public void setZtYdNumber(String ztYdNumber) {
        this.ztYdNumber = ztYdNumber;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setRankName ( String rankName ) {
        this.rankName = rankName;
    }

    public void setChangeDesc ( String changeDesc ) {
        this.changeDesc = changeDesc;
    }

    public void setUpgradeDesc ( String upgradeDesc ) {
        this.upgradeDesc = upgradeDesc;
    }

    public void setJsYdNumber ( String jsYdNumber ) {
        this.jsYdNumber = jsYdNumber;
    }

    public void setRankLists ( ArrayList<TeamRank> rankLists ) {
        this.rankLists = rankLists;
    }

    public void setTeamRank(String teamRank) {
        this.teamRank = teamRank;
    }
}
