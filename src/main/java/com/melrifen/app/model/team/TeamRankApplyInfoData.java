/*
 * State of one team rank application. checkStatus decides which other fields apply, as the field
 * comments describe. The two constants name the pending and rejected codes. Unlike the sibling
 * models, this class does not implement Serializable.
 */
package com.melrifen.app.model.team;

public class TeamRankApplyInfoData {

    /**
     * Compare in the form STATUS_WAIT.equals(getCheckStatus()). No constant exists for the
     * approved code "1".
     */
    public static final String STATUS_WAIT = "0";   // 待审核
    public static final String STATUS_FAIL = "2";   // 不通过

    // 审核状态 0 未审核 1 通过 2 不通过
    private String checkStatus = "";

    // 用户图片，可能多张  以英文逗号隔开 checkStatus不为1时，显示
    private String userImg;

    // 成为团队长规则，json字符串
    private String rule;

    // 团队名称 checkStatus为1 时，显示
    private String teamName;

    // 长介绍，checkStatus不为1时，显示
    private String introduce;

    // 不通过原因， checkStatus为2 时，显示
    private String checkMsg;

    // 1初级2中级3高级 checkStatus为1时，团队等级
    private String teamRank;

    public String getCheckMsg() {
        return checkMsg;
    }

    /**
     * Returns the empty string, not null, until a status is set, so a fresh object matches neither
     * STATUS_WAIT nor STATUS_FAIL; setCheckStatus(null) makes this return null.
     */
    public String getCheckStatus() {
        return checkStatus;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getRule() {
        return rule;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getTeamRank() {
        return teamRank;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setTeamRank(String teamRank) {
        this.teamRank = teamRank;
    }
}
