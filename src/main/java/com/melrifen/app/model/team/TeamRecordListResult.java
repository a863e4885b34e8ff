/*
 * BaseResult whose data is an ArrayList of TeamRecord. Because TeamRecord defines value equality,
 * list methods such as contains and indexOf match records by content.
 */
package com.melrifen.app.model.team;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取成员修改记录列表
 */
public class TeamRecordListResult extends BaseResult implements Serializable {
    private ArrayList<TeamRecord> data;

    public ArrayList<TeamRecord> getData() {
        return data;
    }

    public void setData(ArrayList<TeamRecord> data) {
        this.data = data;
    }
}
