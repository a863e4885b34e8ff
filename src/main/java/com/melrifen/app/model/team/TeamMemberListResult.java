/*
 * BaseResult whose data is an ArrayList of TeamMember; the list is stored and returned as given
 * and stays null until setData runs.
 */
package com.melrifen.app.model.team;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团队人员列表
 */
public class TeamMemberListResult extends BaseResult implements Serializable {

    private ArrayList<TeamMember> data;

    public ArrayList<TeamMember> getData() {
        return data;
    }

    public void setData(ArrayList<TeamMember> data) {
        this.data = data;
    }
}
