package com.melrifen.app.model.bean;

import java.util.ArrayList;

/**
 * 我的上级
 */
public class LeaderData {
    private ArrayList<LeaderInfo> lists;
    private String title;

    public ArrayList<LeaderInfo> getLists() {
        return lists;
    }

    public String getTitle() {
        return title;
    }
}
