/*
 * Serializable set of inputs for a product search: the same filter values as SearchFilterParams
 * plus two int sort codes, a search type string and a flag telling whether filter values are in
 * use. Both constructors start with an empty params map; the long constructor fills everything
 * except params and the flag, which stays false until setHasFilter.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;
import java.util.HashMap;

public class SearchParams implements Serializable,Cloneable{
    private String parentId;
    private String catId;
    private String brandId;
    private String keyWords;
    private String price;
    private HashMap<String, String> params;
    /**
     * sortBy and sortOrder are 0 when the no-argument constructor is used.
     */
    private int sortBy;
    private int sortOrder;
    private String searchType;
    private boolean hasFilter;

    public SearchParams() {
        this.params = new HashMap<>();
    }

    public SearchParams(String parentId, String catId, String brandId, String keyWords, String price, int sortBy, int sortOrder, String searchType) {
        this.params = new HashMap<>();
        this.parentId = parentId;
        this.catId = catId;
        this.brandId = brandId;
        this.keyWords = keyWords;
        this.price = price;
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        this.searchType = searchType;
    }

    /**
     * Returns the same field as isHasFilter; it is not computed from params or the other filter
     * fields and changes only through setHasFilter.
     */
    public boolean hasFilterParams() {
        return hasFilter;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCatId() {
        return catId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getPrice() {
        return price;
    }

    public int getSortBy() {
        return sortBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSearchType() {
        return searchType;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Replaces the map reference, so passing null makes getParams return null.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }
}
