/*
 * The payload of a suggested-word response: the keyword that was searched, a url and the list of
 * SearchHotThesaurus entries.
 */
package com.melrifen.app.model.search;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHotThesaurusData implements Serializable {

    /**
     * keyword : 小衣
     * url :
     * list : [{"word":"小衣","goodsNum":14},{"word":"小衣服","goodsNum":25},{"word":"小衣服女长版","goodsNum":6}]
     */

    private String keyword;
    private String url;
    /**
     * This may be null when the server sends no suggestions. The getter returns this same
     * instance.
     */
    private ArrayList<SearchHotThesaurus> list;

    public SearchHotThesaurusData() {
        super();
    }

    public String getKeyword() {
        return keyword;
    }

    public ArrayList<SearchHotThesaurus> getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setList(ArrayList<SearchHotThesaurus> list) {
        this.list = list;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
