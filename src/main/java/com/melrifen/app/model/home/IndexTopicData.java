/*
 * One page of home page topics: the topic list plus the integers pages and count, which default to
 * 0 and are set independently of the list's size.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexTopicData implements Serializable {

    private ArrayList<IndexTopic> lists;
    private int pages;
    private int count;

    public ArrayList<IndexTopic> getLists() {
        return lists;
    }

    public void setLists(ArrayList<IndexTopic> lists) {
        this.lists = lists;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
