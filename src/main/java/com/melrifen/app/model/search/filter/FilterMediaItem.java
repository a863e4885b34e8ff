/*
 * Serializable group of media filter options: a title, a filter string, a list of FilterMedia
 * entries and a select code that isMultiSelect turns into a single or multiple choice rule.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterMediaItem implements Serializable {

    private String title;
    private String select;
    private String filter;
    private ArrayList<FilterMedia> lists;

    public String getTitle() {
        return title;
    }

    public String getSelect() {
        return select;
    }

    public String getFilter() {
        return filter;
    }

    public ArrayList<FilterMedia> getLists() {
        return lists;
    }

    /**
     * True only when select is exactly "1"; null, "0" or any other value counts as single choice.
     */
    public boolean isMultiSelect() {
        return "1".equals(select);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setLists(ArrayList<FilterMedia> lists) {
        this.lists = lists;
    }
}
