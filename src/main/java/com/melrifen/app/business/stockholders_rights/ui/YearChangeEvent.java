/*
 * Immutable event that carries the chosen year string from the year picker to its subscribers.
 */
package com.melrifen.app.business.stockholders_rights.ui;

/**
 * 分红记录的年份筛选改变，year为空表示全部
 */
public class YearChangeEvent {
    private final String year;

    public YearChangeEvent(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }
}
