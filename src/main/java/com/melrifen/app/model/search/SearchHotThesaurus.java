/*
 * One suggested search word paired with its goods count. Equality and hashing are built from both
 * fields, read through their getters.
 */
package com.melrifen.app.model.search;

/**
 * 推荐搜索词
 */
public class SearchHotThesaurus implements java.io.Serializable {

    /**
     * word : 小衣
     * goodsNum : 14
     */

    private String word;
    /**
     * The count is a String even though the sample shows a number. Callers parsing it must handle
     * null or non-numeric text.
     */
    private String goodsNum;

    public SearchHotThesaurus() {
        super();
    }

    /**
     * The getters are used here rather than the fields. A subclass overriding them would change
     * equality, and getClass() already rules out mixing it with this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHotThesaurus thesaurus = (SearchHotThesaurus) o;

        if (getWord() != null ? !getWord().equals(thesaurus.getWord()) : thesaurus.getWord() != null)
            return false;
        return getGoodsNum() != null ? getGoodsNum().equals(thesaurus.getGoodsNum()) : thesaurus.getGoodsNum() == null;

    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getWord() {
        return word;
    }

    /**
     * This is built from the same two getters as equals, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        int result = getWord() != null ? getWord().hashCode() : 0;
        result = 31 * result + (getGoodsNum() != null ? getGoodsNum().hashCode() : 0);
        return result;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
