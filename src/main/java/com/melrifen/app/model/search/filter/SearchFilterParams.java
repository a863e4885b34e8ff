/*
 * Serializable set of search filter values: parent id, category id, brand id, keywords, price and
 * a map of extra string parameters. The no-argument constructor gives an empty map so callers can
 * put entries at once, and copy builds a new instance from an existing one.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;
import java.util.HashMap;

public class SearchFilterParams implements Serializable,Cloneable{

    private String parentId;
    private String catId;
    private String brandId;
    private String keyWords;
    private String price;
    /**
     * Package-private, unlike the other fields; starts as an empty map, but setParams can replace
     * it with null.
     */
    HashMap<String, String> params;

    public SearchFilterParams() {
        this.params = new HashMap<>();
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

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Copies the five string fields and hands the same params map to the new object, so a put on
     * the copy's map is seen through the source too; null input gives null.
     */
    public static SearchFilterParams copy(SearchFilterParams filterParams) {
        if (filterParams == null){
            return null;
        }
        SearchFilterParams params = new SearchFilterParams();
        params.setParentId(filterParams.getParentId());
        params.setCatId(filterParams.getCatId());
        params.setBrandId(filterParams.getBrandId());
        params.setKeyWords(filterParams.getKeyWords());
        params.setPrice(filterParams.getPrice());
        params.setParams(filterParams.getParams());
        return  params;
    }
}
