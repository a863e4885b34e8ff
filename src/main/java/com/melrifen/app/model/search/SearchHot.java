/*
 * One hot-search category: its position, name, media platform code and list of hot words. Static
 * helpers copy a category with or without its list, and tell whether it is the category whose
 * platform code is 0.
 */
package com.melrifen.app.model.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热搜列表
 */
public class SearchHot implements Serializable {

    private int position; //热搜分类
    private String name;  //分类名称
    private int mediaPlatform; //0为精选搜购
    private ArrayList<SearchHotItem> list;  //热搜列表

    public SearchHot() {
        super();
    }

    /**
     * Returns null for null input. The copy is shallow. With copyList true, the new object shares
     * the same list instance, so changes to the list show up in both. With copyList false, the
     * copy's list stays null.
     */
    public static SearchHot copy(SearchHot hot, boolean copyList) {
        if (hot == null) {
            return null;
        }
        SearchHot searchHot = new SearchHot();
        searchHot.setPosition(hot.getPosition());
        searchHot.setName(hot.getName());
        searchHot.setMediaPlatform(hot.getMediaPlatform());
        if (copyList) {
            searchHot.setList(hot.getList());
        }
        return searchHot;
    }

    /**
     * This is the same as copy(hot, false): the returned object's list is null.
     */
    public static SearchHot copyNoHotList(SearchHot hot) {
        return copy(hot, false);
    }

    /** 是否是精选搜购 */
    public static boolean isJX(SearchHot searchHot) {
        // A null category gives false. A category whose mediaPlatform was never set also has the
        // value 0, so it counts as true here.
        return searchHot != null && searchHot.getMediaPlatform() == 0;
    }

    public ArrayList<SearchHotItem> getList() {
        return list;
    }

    public int getMediaPlatform() {
        return mediaPlatform;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setList(ArrayList<SearchHotItem> list) {
        this.list = list;
    }

    public void setMediaPlatform(int mediaPlatform) {
        this.mediaPlatform = mediaPlatform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
