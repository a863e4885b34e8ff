/*
 * Holds team summary counts plus two nested blocks, grade and shareholderGrade, as carried by
 * MyTeamResultData. The int counts default to 0 when never set, so a missing count cannot be told
 * apart from a real zero.
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;

public class MyTeamData implements Serializable{

    /**
     * total_num : 5
     * qjd_num : 2
     */

    private int totalNum;
    private int qjdNum;

    /**
     * A MyTeamGradeData that stays null until it is set.
     */
    private MyTeamGradeData grade;

    public void setGrade(MyTeamGradeData grade) {
        this.grade = grade;
    }

    public MyTeamGradeData getGrade() {
        return grade;
    }

    /**
     * 分销商统计数据
     */
    private MyTeamStatusData shareholderGrade;

    public MyTeamStatusData getShareholderGrade() {
        return shareholderGrade;
    }

    public void setShareholderGrade(MyTeamStatusData shareholderGrade) {
        this.shareholderGrade = shareholderGrade;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getQjdNum() {
        return qjdNum;
    }

    public void setQjdNum(int qjdNum) {
        this.qjdNum = qjdNum;
    }
}
