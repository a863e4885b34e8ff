/*
 * Models the bean home page: totals, the weekly reward, an explanation and a list of BeanIndex
 * entries. BeanIndex keeps the server's raw values and adds two boolean helpers. isFinish()
 * compares the int flag with a shared constant from UrlConstants, and isShowTag() tests the isNew
 * string.
 */
package com.melrifen.app.model.bean;

import android.text.TextUtils;

import com.melrifen.app.UrlConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanIndexData implements Serializable {

    private String total;//精选豆总数
    /**
     * Entries shown on the home page; nothing here initializes the list, so it stays null until it
     * is set.
     */
    private ArrayList<BeanIndex> lists;
    private String todayBean;//今日精选豆
    private String weekAward;//奖励
    private String explain;//说明文字

    public String getExplain() {
        return explain;
    }

    public ArrayList<BeanIndex> getLists() {
        return lists;
    }

    public String getTodayBean() {
        return todayBean;
    }

    public String getTotal() {
        return total;
    }

    public String getWeekAward() {
        return weekAward;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setLists(ArrayList<BeanIndex> lists) {
        this.lists = lists;
    }

    public void setTodayBean(String todayBean) {
        this.todayBean = todayBean;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setWeekAward(String weekAward) {
        this.weekAward = weekAward;
    }

    /**
     * One entry of the home page list, with its values kept as delivered.
     */
    public static class BeanIndex implements Serializable {

        private String bean;
        /**
         * Completion flag as an int, read as a boolean through isFinish().
         */
        private int isFinish;
        private String buried;//埋点
        private String desc;
        private String icon;
        private String name;
        private String title;
        private String percent;//列表中已完成数百分比
        private int type;
        private String url;
        /** 此字段为1时显示标签，否则不显示 */
        private String isNew;

        public String getBean() {
            return bean;
        }

        public String getBuried() {
            return buried;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getIsFinish() {
            return isFinish;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getName() {
            return name;
        }

        public String getPercent() {
            return percent;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * True only when the flag equals UrlConstants.Settings2.defaultLevel. That constant alone
         * decides what counts as finished, so changing it changes this test as well.
         */
        public boolean isFinish() {
            return isFinish == UrlConstants.Settings2.defaultLevel;
        }

        /**
         * TextUtils.equals handles null, so a missing isNew hides the tag instead of throwing.
         */
        public boolean isShowTag() {
            return TextUtils.equals("1", isNew);
        }

        public void setBean(String bean) {
            this.bean = bean;
        }

        public void setBuried(String buried) {
            this.buried = buried;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsFinish(int isFinish) {
            this.isFinish = isFinish;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
