/*
 * Holds the list of hot-search categories returned by the hot-word request.
 */
package com.melrifen.app.model.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热搜列表
 */
public class SearchHotWordData implements Serializable {

    private ArrayList<SearchHot> list;

    public SearchHotWordData() {
        super();
    }

    public ArrayList<SearchHot> getList() {
        return list;
    }

    public void setList(ArrayList<SearchHot> list) {
        this.list = list;
    }
}
