/*
 * Holds the search page switches, each a string flag. Equality and hashing cover all three flags.
 * Each is* method turns one flag into a boolean.
 */
package com.melrifen.app.model.search;

/**
 * 搜索页配置信息接口返回数据
 */
public class SearchTabSwitch {

    /**
     * showWord    : 0 是否显示热搜词
     * showCollect : 0 是否显示常用收藏
     * showFoot    : 1 是否显示常用足迹
     */

    private String showWord;
    private String showCollect;
    private String showFoot;

    public SearchTabSwitch() {
        super();
    }

    /**
     * The three flags are compared null-safely as strings. Note that "1" and "01" differ here even
     * though neither affects the is* methods differently from any other non-"1" value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchTabSwitch that = (SearchTabSwitch) o;

        if (showWord != null ? !showWord.equals(that.showWord) : that.showWord != null) return false;
        if (showCollect != null ? !showCollect.equals(that.showCollect) : that.showCollect != null) return false;
        return showFoot != null ? showFoot.equals(that.showFoot) : that.showFoot == null;

    }

    public String getShowCollect() {
        return showCollect;
    }

    public String getShowFoot() {
        return showFoot;
    }

    public String getShowWord() {
        return showWord;
    }

    /**
     * This uses the same three fields as equals, so equal switch sets hash alike.
     */
    @Override
    public int hashCode() {
        int result = showWord != null ? showWord.hashCode() : 0;
        result = 31 * result + (showCollect != null ? showCollect.hashCode() : 0);
        result = 31 * result + (showFoot != null ? showFoot.hashCode() : 0);
        return result;
    }

    /**
     * 是否显示常用收藏
     * @return 值为"1"时显示
     * */
    public boolean isShowCollect() {
        return "1".equals(showCollect);
    }

    /**
     * 是否显示常用足迹
     * @return 值为"1"时显示
     * */
    public boolean isShowFoot() {
        return "1".equals(showFoot);
    }

    /**
     * 是否显示热搜词
     * @return 值为"1"时显示
     * */
    public boolean isShowWord() {
        // Like the other two checks, this needs the exact text "1". Null, "0" or "true" all mean
        // hidden.
        return "1".equals(showWord);
    }

    public void setShowCollect(String showCollect) {
        this.showCollect = showCollect;
    }

    public void setShowFoot(String showFoot) {
        this.showFoot = showFoot;
    }

    public void setShowWord(String showWord) {
        this.showWord = showWord;
    }
}
