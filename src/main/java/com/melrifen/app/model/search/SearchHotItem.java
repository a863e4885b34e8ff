/*
 * One hot-search word entry with its word, type code and url. Value equality and hashing cover all
 * three fields. isMarketing reads the type code.
 */
package com.melrifen.app.model.search;

import java.io.Serializable;

/**
 * 热搜列表页数据
 */
public class SearchHotItem implements Serializable {

    /**
     * word  : 热搜
     * type  : 1  1为普通热搜，2为营销词
     * url   :
     */

    private String word;
    /**
     * The type is kept as a String, not a number. isMarketing compares it as text.
     */
    private String type;
    private String url;

    public SearchHotItem() {
        super();
    }

    /**
     * All three fields are compared null-safely, so two items with null urls but the same word and
     * type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHotItem item = (SearchHotItem) o;

        if (word != null ? !word.equals(item.word) : item.word != null) return false;
        if (type != null ? !type.equals(item.type) : item.type != null) return false;
        return url != null ? url.equals(item.url) : item.url == null;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int hashCode() {
        int result = word != null ? word.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    /**
     * The match is exact text. "2" gives true, while null, "1", "02" or " 2" give false.
     */
    public boolean isMarketing() {
        return "2".equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
