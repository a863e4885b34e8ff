/*
 * Serializable payload of a filter query holding three lists: categories as FilterCategoryItem,
 * grouped media options as FilterMediaItem and brand entries as FilterBrandItem under the
 * filterAttr name. Each list is null until its setter runs, and the getters return the stored
 * lists themselves, so changes to them show in this object.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterResult implements Serializable{

    private ArrayList<FilterCategoryItem> findCate;
    private ArrayList<FilterMediaItem> media;
    private ArrayList<FilterBrandItem> filterAttr;

    public ArrayList<FilterCategoryItem> getFindCate() {
        return findCate;
    }

    public ArrayList<FilterMediaItem> getMedia() {
        return media;
    }

    public ArrayList<FilterBrandItem> getFilterAttr() {
        return filterAttr;
    }

    public void setFilterAttr(ArrayList<FilterBrandItem> filterAttr) {
        this.filterAttr = filterAttr;
    }

    public void setFindCate(ArrayList<FilterCategoryItem> findCate) {
        this.findCate = findCate;
    }

    public void setMedia(ArrayList<FilterMediaItem> media) {
        this.media = media;
    }
}
