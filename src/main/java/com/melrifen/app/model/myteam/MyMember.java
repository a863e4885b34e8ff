/*
 * Describes one team member as listed in MyTeamListData: phone, registration time, consignee, a
 * numeric rank with its display name, user name and nickname. Every field is a plain value with a
 * matching getter and setter and no checks.
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;

public class MyMember implements Serializable {

    private String mobilePhone;
    /**
     * A long with no unit given here, so confirm whether the sender uses seconds or milliseconds
     * before converting it.
     */
    private long regTime;
    private String consignee;
    /**
     * A numeric rank, while rankName holds text. The two are set independently, so nothing keeps
     * them in step.
     */
    private int userRank;
    private String userName;
    private String rankName;
    private String nickname;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public long getRegTime() {
        return regTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
