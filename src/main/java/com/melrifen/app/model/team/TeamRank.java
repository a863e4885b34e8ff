/*
 * Holds one team rank's name, number and rankId, all as strings with getters only.
 */
package com.melrifen.app.model.team;

/**
 * 团队等级
 */
public class TeamRank {
    private String name;
    private String number;
    private String rankId;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRankId() {
        return rankId;
    }
}
