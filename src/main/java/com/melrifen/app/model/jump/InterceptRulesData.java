/*
 * Holds a list of InterceptRule entries together with a base version string and a last-update time
 * string, as the payload that InterceptRulesResult carries.
 */
package com.melrifen.app.model.jump;

import java.util.List;

public class InterceptRulesData {
    /**
     * 基数版本
     */
    private String baseVersion;
    /**
     * 规则集合
     */
    private List<InterceptRule> list;
    /**
     * 版本最近更新时间
     */
    private String time;

    public String getBaseVersion() {
        return baseVersion;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * object's rules; it is null when no list was set.
     */
    public List<InterceptRule> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setList(List<InterceptRule> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
