/*
 * Response wrapper for the school home course list. Unlike the other result classes, it does not
 * override isSuccess, so that check never looks at data, and callers must test getData() for null
 * themselves.
 */
package com.melrifen.app.model.school;

import com.melrifen.app.model.BaseResult;

public class SchoolHomeListResult extends BaseResult {

    private SchoolHomeListData data;

    /**
     * Get 课程数据
     */
    public SchoolHomeListData getData() {
        return data;
    }

    /**
     * Set 课程数据
     *
     * @param data 课程数据
     */
    public void setData(SchoolHomeListData data) {
        this.data = data;
    }
}
