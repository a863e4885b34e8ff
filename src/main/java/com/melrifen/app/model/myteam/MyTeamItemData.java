/*
 * Holds the same counts and grade block as MyTeamData but without shareholderGrade. The int counts
 * default to 0 when unset, and grade stays null until assigned.
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;

public class MyTeamItemData implements Serializable{

    /**
     * total_num : 5
     * qjd_num : 2
     */

    private int totalNum;
    private int qjdNum;

    private MyTeamGradeData grade;

    public void setGrade(MyTeamGradeData grade) {
        this.grade = grade;
    }

    public MyTeamGradeData getGrade() {
        return grade;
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
