/*
 * Read-only pair of team counts, one and two, kept as Strings.
 */
package com.melrifen.app.model.myteam;

/**
 * 团队一级、二级人数
 */
public class MyTeamGradeData {
    private String one;
    private String two;

    public String getOne() {
        return one;
    }

    public String getTwo() {
        return two;
    }
}
