/*
 * Keeps one shared PersonalInfo record for the current user and hands out its fields with
 * null-safe defaults: empty strings, false, or null for the tag set when no record has been set.
 * Callers install or clear the record through setPersonalInfo; every getter reads it at call time,
 * so values follow the latest assignment. The channel and relation flags are stored on the record
 * as "1"/"0" strings and can be read or written by an int selector.
 */
package com.melrifen.app.user;

import android.text.TextUtils;

import com.melrifen.app.model.personal_info.PersonalInfo;

import java.util.HashSet;

/**
 * Description:用户的详细信息
 */
public class PersonalInfoHolder {
    /**
     * Null until setPersonalInfo is called, and set back to null when the session logs out; each
     * accessor checks this first.
     */
    private PersonalInfo personalInfo;

    private static PersonalInfoHolder instance;

    private PersonalInfoHolder() {
    }

    /**
     * Lazily creates the single holder under a class lock, checking again inside the lock so two
     * racing callers still share one instance.
     */
    public static PersonalInfoHolder getInstance() {
        if (instance == null) {
            synchronized (PersonalInfoHolder.class) {
                if (instance == null) {
                    instance = new PersonalInfoHolder();
                }
            }
        }
        return instance;
    }

    public void setPersonalInfo(PersonalInfo info) {
        this.personalInfo = info;
    }

    public String getMobilePhone() {
        if (personalInfo == null) {
            return "";
        }

        return personalInfo.getMobilePhone();
    }

    /**
     * Prefers a non-empty nickname, else the user name, else ""; for example nickname "" and user
     * name null gives "".
     */
    public String getDisplayName() {
        if (personalInfo == null) {
            return "";
        }

        String nickname = personalInfo.getNickname();
        String userName = TextUtils.isEmpty(personalInfo.getUserName()) ? "" : personalInfo.getUserName();
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    /**
     * Unlike the string getters, yields null rather than an empty value when no record is set, so
     * callers must null-check.
     */
    public HashSet<String> getTags() {
        if (personalInfo == null) {
            return null;
        }
        return personalInfo.getTags();
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public String getUserName() {
        if (personalInfo == null) {
            return "";
        }

        return TextUtils.isEmpty(personalInfo.getUserName()) ? "" : personalInfo.getUserName();
    }

    public String getUserRank() {
        if (personalInfo == null) {
            return "";
        }

        return TextUtils.isEmpty(personalInfo.getUserRank()) ? "" : personalInfo.getUserRank();
    }

    /**
     * 游客：用户等级为"0"
     */
    public boolean isGuest() {
        // getUserRank turns a missing record into "", so a user without info is not treated as a
        // guest.
        return TextUtils.equals(getUserRank(), "0");
    }

    public boolean isTaobaoMismatch() {
        // True when exactly one of the channel and relation flags is set; both false, including
        // when no record exists, gives false.
        return isTaobaoChannel() != isTaobaoRelation();
    }

    public boolean isBindBankCard() {
        if (personalInfo == null) {
            return false;
        }
        return personalInfo.isBindBankCard();
    }

    public boolean isEditName() {
        if (personalInfo == null) {
            return false;
        }
        return personalInfo.isEditName();
    }

    public boolean isTaobaoChannel() {
        if (personalInfo == null) {
            return false;
        }
        return personalInfo.isTaobaoChannel();
    }

    public boolean isTaobaoRelation() {
        if (personalInfo == null) {
            return false;
        }
        return personalInfo.isTaobaoRelation();
    }

    public boolean isRelationTaobao() {
        return isTaobaoRelation();
    }

    public String getIsRealAuth() {
        if (personalInfo == null) {
            return "";
        }
        return personalInfo.getIsRealAuth();
    }

    public void setRelation(boolean relation) {
        if (personalInfo == null) {
            return;
        }
        // The record keeps this flag as the string "1" or "0"; with no record the call is silently
        // ignored.
        personalInfo.setIsRelation(relation ? "1" : "0");
    }

    public void setChannel(boolean isTbChannel) {
        if (personalInfo == null) {
            return;
        }
        personalInfo.setIsQudao(isTbChannel ? "1" : "0");
    }

    public boolean isRelationOrChannel(int type) {
        // Selector 2 reads the channel flag; any other value, including 0 or negatives, reads the
        // relation flag.
        if (type == 2) {
            return isTaobaoChannel();
        } else {
            return isTaobaoRelation();
        }
    }

    public void setByType(int type, boolean value) {
        // Uses the same selector rule as isRelationOrChannel, so a get and a set with the same
        // type touch the same flag.
        if (type == 2) {
            setChannel(value);
        } else {
            setRelation(value);
        }
    }
}
