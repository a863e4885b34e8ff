/*
 * Holds sign-in state: a can-sign flag, a count, an explain text, a list of SignInDayItem entries
 * for the month and a reminder flag, with each int flag also readable as a boolean.
 */
package com.melrifen.app.model.myboon;

import java.util.List;

/**
 * Description:精选豆控制信息
 */

public class MyBoonSignInInfo {
    private int canSign; //当期是否可签到
    private int times; // 签到次数
    private String explain; //签到说明
    private List<SignInDayItem> lists; // 本月签到具体情况
    private int signRemind;//签到提醒

    /**
     * True only when canSign is 1; getCanSign returns the raw int.
     */
    public boolean canSignIn() {
        return canSign == 1;
    }

    public int getCanSign() {
        return canSign;
    }

    public String getExplain() {
        return explain;
    }

    public List<SignInDayItem> getLists() {
        return lists;
    }

    public int getSignRemind() {
        return signRemind;
    }

    public int getTimes() {
        return times;
    }

    /**
     * Same rule for signRemind: only 1 means on, so 0 or 2 read as off.
     */
    public boolean isSignRemindOn() {
        return signRemind == 1;
    }

    public void setCanSign(int canSign) {
        this.canSign = canSign;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setLists(List<SignInDayItem> lists) {
        this.lists = lists;
    }

    public void setSignRemind(int signRemind) {
        this.signRemind = signRemind;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
